/*
 * Update settings of the app: which remotes are served, whether the update check may be skipped,
 * the version from which updates are mandatory, and how a delayed update runs.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

public final class DfuConfig {
  public static final Logger logger =
      Logger.forName("com/google/android/tv/dfuservice/worker/DfuConfiguration");

  /** Device types of the remotes that are checked and updated: they talk GATT. */
  public static final ConstantSet SUPPORTED_REMOTES =
      ConstantSet.of(2, BluetoothDevice.DEVICE_TYPE_LE, BluetoothDevice.DEVICE_TYPE_DUAL);
  public static final ConstantSet SUPPORTED_CONFIG = SUPPORTED_REMOTES;

  public boolean paused = false;
  public int mode = 0;
  /** Updates to this version or below are mandatory; "v" followed by major.minor. */
  public String mandatoryVersion = null;
  public boolean skipVersionCheck = false;
  public boolean showIcon = true;

  public static boolean isDebugBuild() {
    return "userdebug".equals(Build.TYPE) || "eng".equals(Build.TYPE);
  }
}
