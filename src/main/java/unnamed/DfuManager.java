/*
 * Prepares and starts a firmware update to a Bluetooth device, then records how it ended.
 * connectAndStartDfu stores the listener and request and fetches the binary from the provider. It
 * then builds a TransferConfig whose key pair depends on the device's PnP id, attaches the shared
 * connectionHandler to the connector and starts the connection. onDfuCompleted later reads the
 * same request: on FAILURE it updates a per-device failed-attempt counter in shared preferences,
 * then notifies the listener if both listener and request are set. The request, firmware and
 * dfuParams fields stay null until connectAndStartDfu runs, so it has to be called first.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;

public final class DfuManager {
  public static final Logger logger = Logger.forName("com/google/android/tv/dfuservice/remote/DfuManager");
  public static final Duration timeout = Duration.ofSeconds(1);

  /**
   * Set by connectAndStartDfu and read by onDfuCompleted and by progress tasks, which both check
   * it for null before use.
   */
  public StatusListener listener;
  /**
   * Bound to the main looper, so anything posted here runs on the UI thread.
   */
  public final Handler handler;

  private final DfuBinaryProvider binaryRepository;
  private final Context context;
  private final DfuConfig configuration;
  private final DfuConnector connector;

  /**
   * onDfuCompleted reads its address and version on FAILURE, so connectAndStartDfu must have set
   * it by then.
   */
  public DeviceInfo request;
  private DfuBinary firmware;
  TransferConfig dfuParams;
  /**
   * Built with this manager as owner and attached to the connector on each start, so connection
   * events lead back here.
   */
  final LayoutManagerAdapter connectionHandler;

  public DfuManager(
      Context context,
      DfuBinaryProvider binaryRepository,
      DfuConfig configuration,
      DfuConnector connector) {
    this.handler = new Handler(Looper.getMainLooper());
    this.request = null;
    this.firmware = null;
    this.dfuParams = null;
    this.context = context;
    this.binaryRepository = binaryRepository;
    this.configuration = configuration;
    this.connector = connector;
    this.connectionHandler = new LayoutManagerAdapter(this);
  }

  public final Boolean connectAndStartDfu(
      final BluetoothDevice targetBluetoothDevice,
      final DeviceInfo dfuRequest,
      final StatusListener statusListener,
      boolean isDelayed) {
    logger.atInfo()
        .withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuManager", "connectAndStartDfu", 185, "DfuManager.java")
        .log("connectAndStartDfu() - Device: %s Delayed: %b", targetBluetoothDevice, isDelayed);
    this.listener = statusListener;
    this.request = dfuRequest;
    // The binary is looked up for each request; a null result returns false before any connection
    // is attempted.
    this.firmware = this.binaryRepository.getDfuBinary(this.request);
    final DfuBinary dfuBinary = this.firmware;
    if (dfuBinary == null) {
      logger.atWarning()
          .withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuManager", "connectAndStartDfu", 191, "DfuManager.java")
          .log("requestDfu() - DFU binary is null");
      return false;
    }
    TransferConfig config = new TransferConfig();
    // Remotes with this PnP id use the alternate key pair
    config.header = this.request.pnpId.equals(remotePnpId) ? authAesKey : hexDigits;
    // For remotePnpId the header is authAesKey and the signature dipperKey; every other id gets
    // hexDigits and g10RemoteKey.
    config.signature = this.request.pnpId.equals(remotePnpId) ? dipperKey : g10RemoteKey;
    config.payload = dfuBinary.data;
    config.paused = this.configuration.paused;
    // Each new attempt starts with a retry count of zero.
    config.retryCount = 0;
    // Only a delayed start sets cancelled and copies the configured mode; otherwise both keep
    // their TransferConfig defaults.
    if (isDelayed) {
      config.cancelled = true;
      config.mode = this.configuration.mode;
    }
    // Stored before connecting, so code reached from the connection sees this attempt's
    // parameters.
    this.dfuParams = config;
    connector.connectionHandler = this.connectionHandler;
    connector.connect(targetBluetoothDevice);
    // True only means a connection was requested, not that the update succeeded.
    return true;
  }

  public final void onDfuCompleted(final DfuResult result) {
    logger.atInfo()
        .withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuManager", "onDfuCompleted", 144, "DfuManager.java")
        .log("onDfuCompleted(): %s", result);
    if (result.equals(DfuResult.FAILURE)) {
      // Count failed attempts per device and version in shared preferences
      final DeviceInfo request = this.request;
      // Mode 0 is Context.MODE_PRIVATE.
      SharedPreferences prefs = this.context.getSharedPreferences("dfu_service", Context.MODE_PRIVATE);
      String key = DfuPrefs.failedAttemptKey(request.deviceAddress);
      String value = "";
      // An empty value means no earlier failure, so the count starts at 1.
      String currentValue = prefs.getString(key, "");
      if (currentValue.isEmpty()) {
        value = DfuPrefs.failedAttemptValue(request.availableUpdate, 1);
      } else {
        DfuConfig.logger.atFine()
            .withInjectedLogSite("com/google/android/tv/dfuservice/worker/DfuConfiguration$InternalState",
                "reportFailedDfuAttempt", 219, "DfuConfiguration.java")
            .log("reportFailedDfuAttempt: %s", currentValue);
        try {
          // The parse expects a version, a '|', then a count: "v1.2|3" gives version 1.2 and count
          // 3, so a matching request version writes count 4 and any other version restarts at 1.
          // Without a '|', parts[1] throws and the catch handles it.
          String[] parts = currentValue.split("\\|", 2);
          int count = Integer.parseInt(parts[1]);
          Version storedVersion = Version.parse(parts[0]);
          if (request.availableUpdate.equals(storedVersion)) {
            value = DfuPrefs.failedAttemptValue(storedVersion, count + 1);
          } else {
            value = DfuPrefs.failedAttemptValue(request.availableUpdate, 1);
          }
        } catch (RuntimeException e) {
          DfuConfig.logger.atFine()
              .withCause(e)
              .withInjectedLogSite("com/google/android/tv/dfuservice/worker/DfuConfiguration$InternalState",
                  "reportFailedDfuAttempt", 231, "DfuConfiguration.java")
              .log("Failed to extract information from currentValue: %s", currentValue);
        }
      }
      DfuConfig.logger.atFine()
          .withInjectedLogSite("com/google/android/tv/dfuservice/worker/DfuConfiguration$InternalState",
              "reportFailedDfuAttempt", 236, "DfuConfiguration.java")
          .log("writing to shared prefs: %s: %s", key, value);
      // apply queues the write to disk asynchronously and does not report errors.
      prefs.edit().putString(key, value).apply();
    }
    if (this.listener != null && this.request != null) {
      this.listener.onStatus(this.request.deviceAddress, result);
    }
  }

  /**
   * Passed as header or signature bytes in TransferConfig; getBytes uses the platform default
   * charset.
   */
  private static final byte[] hexDigits = "0123456789abcdef".getBytes();
  private static final byte[] g10RemoteKey = "REMOTE_KEY_PLACEHOLDER_A".getBytes();
  private static final byte[] authAesKey = "AES_KEY_PLACEHOLDER".getBytes();
  private static final byte[] dipperKey = "REMOTE_KEY_PLACEHOLDER_B".getBytes();

  /**
   * Compared with the request's pnpId to choose which key pair goes into the transfer config.
   */
  public static final PnpId remotePnpId = new PnpId(0x18D1, 0x9451);

}
