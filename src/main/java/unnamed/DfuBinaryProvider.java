/*
 * Picks the DFU firmware image for a remote and wraps it in a DfuBinary. The constructor may load
 * a debug-only overlay image from app storage, once. getDfuBinary then checks, in order: a null
 * device, the overlay, the FSI PnP id, the supported-id set with its vendor and product-id
 * fallback, and finally the device's current version against VERSION_RANGE. That last check
 * chooses one of three bundled raw resources. Each bundled pick opens a fresh resource stream and
 * builds a new DfuBinary, while the overlay is one instance returned on every call.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;

import com.google.android.tv.dfuservice.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

// Chooses the firmware image for a remote from its PnP id and its current version.
public final class DfuBinaryProvider {
  private static final LoggerFactory LOG = LoggerFactory.forName("com/google/android/tv/dfuservice/remote/DfuBinaryProvider");

  // Devices that are always served the reference remote images.
  private static final ConstantSet SUPPORTED_DEVICE_IDS =
      ConstantSet.of(4,
          new PnpId(0x248a, 0x8266),
          new PnpId(0x957, 0x1),
          new PnpId(0x2af, 0x315),
          new PnpId(0x2af, 0x1d));

  /**
   * Remotes with this PnP id get the FSI image ahead of every other rule, including the
   * supported-id and version checks.
   */
  public static final PnpId FSI_DEVICE_ID = new PnpId(0x18d1, 0x9451);

  /**
   * Compared with each device's current version in getDfuBinary; the sign of compareVersions picks
   * among the three reference images.
   */
  public static final Version VERSION_RANGE = new Version(0x1, 0x63);

  /**
   * Raw resource ids for the bundled images; getDfuBinary opens them through the Context's
   * Resources on each call.
   */
  static final Integer REFERENCE_V2_40 = R.raw.reference_remote_v2_40;
  static final Integer REFERENCE_V1_99 = R.raw.reference_remote_v1_99;
  static final Integer REFERENCE_V2_32_UNSIGNED = R.raw.reference_remote_v2_32_unsigned;
  static final Integer D6_FSI_OTA = R.raw.D6_FSI_ota;

  private final Context context;

  /**
   * Stays null unless a debug build found a .bin file that DfuBinary could parse; it is set only
   * in the constructor.
   */
  private DfuBinary overlayBinary = null;

  public DfuBinaryProvider(Context context) {
    this.context = context;

    // On debug builds a ".bin" file in the app's files directory overrides the bundled images.
    if (DfuConfig.isDebugBuild()) {
      File dir = context.getFilesDir();
      LOG.
          atInfo().
          withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuBinaryProvider",
              "loadOverlayBinaryFromStorage", 97, "DfuBinaryProvider.java").
          log("Device is userdebug build, checking binary file from %s", dir.getAbsolutePath());
      File[] files = dir.listFiles();
      int count = files.length;

      // Files are tried in listFiles order, which is unspecified. The first .bin file that parses
      // wins, and the return leaves the constructor; a file that throws is logged, and one that
      // gives no version (too short or unreadable) is skipped, so the loop moves on to the next.
      for (int index = 0; index < count; ++index) {
        File file = files[index];
        LOG.
            atInfo().
            withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuBinaryProvider",
                "loadOverlayBinaryFromStorage", 100, "DfuBinaryProvider.java").
            log("test binary file %s", file.getAbsolutePath());
        if (file.getName().endsWith(".bin")) {
          LOG.
              atInfo().
              withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuBinaryProvider",
                  "loadOverlayBinaryFromStorage", 102, "DfuBinaryProvider.java").
              log("loading binary file %s", file.getAbsolutePath());

          try {
            try (FileInputStream stream = new FileInputStream(file.getAbsolutePath())) {
              DfuBinary binary = new DfuBinary(stream);
              if (binary.version == Version.NULL_VERSION) {
                continue;
              }
              overlayBinary = binary;
              stream.close();
            }
            return;
          } catch (Exception exception) {
            LOG.
                atWarning().
                withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuBinaryProvider",
                    "loadOverlayBinaryFromStorage", 108, "DfuBinaryProvider.java").
                log("loadOverlayBinaryFromStorage: exception %s", exception.getMessage());
          }
        }
      }
    }

  }

  public final DfuBinary getDfuBinary(DeviceInfo deviceInfo) {
    if (deviceInfo == null) {
      return null;
    } else {
      // The debug flag is checked again here, so the overlay is used only while isDebugBuild is
      // true.
      if (DfuConfig.isDebugBuild()) {
        DfuBinary overlay = overlayBinary;
        if (overlay != null) {
          return overlay;
        }
      }

      if (deviceInfo.pnpId.equals(FSI_DEVICE_ID)) {
        Resources resources = context.getResources();
        InputStream input = resources.openRawResource(D6_FSI_OTA);
        return new DfuBinary(input);
      } else {
        // Ids outside the set need a vendor match on 2391 or 3934 and then pass the product-id
        // test; ids in the set go straight to the version check.
        if (!SUPPORTED_DEVICE_IDS.contains(deviceInfo.pnpId)) {
          if (!deviceInfo.pnpId.matchesVendorId(2391) && !deviceInfo.pnpId.matchesVendorId(3934)) {
            return null;
          }

          // Only product ids in 1..255 are handled for these vendors.
          int productId = deviceInfo.pnpId.productId;
          if (productId <= 0) {
            return null;
          }
          if (productId > 255) {
            return null;
          }
        }

        // A positive result sends the V1_99 image, zero sends the unsigned V2_32 image, and a
        // negative one falls through to V2_40, so every device that reaches this point gets some
        // image.
        int comparison = VERSION_RANGE.compareVersions(deviceInfo.currentVersion);
        if (comparison > 0) {
          LOG.
              atInfo().
              withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuBinaryProvider", "getDfuBinary", 77, "DfuBinaryProvider.java").
              log("hasRemoteUpgrade() - update stage 1");
          Resources resources = context.getResources();
          InputStream input = resources.openRawResource(REFERENCE_V1_99);
          return new DfuBinary(input);
        }

        comparison = VERSION_RANGE.compareVersions(deviceInfo.currentVersion);
        if (comparison == 0) {
          LOG.
              atInfo().
              withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuBinaryProvider", "getDfuBinary", 84, "DfuBinaryProvider.java").
              log("hasRemoteUpgrade() - update to unsigned latest version");
          Resources resources = context.getResources();
          InputStream unsignedInput = resources.openRawResource(REFERENCE_V2_32_UNSIGNED);
          return new DfuBinary(unsignedInput);
        }

        Resources resources = context.getResources();
        InputStream input = resources.openRawResource(REFERENCE_V2_40);
        return new DfuBinary(input);
      }
    }
  }
}
