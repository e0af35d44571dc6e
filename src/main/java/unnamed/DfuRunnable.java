/*
 * Runs one of several deferred actions chosen by kind, with target and source holding the objects
 * that action needs. Kind 0 starts an OTA transfer on an OtaClient after a DfuManager connection
 * callback posts it. Kind 1 cancels device-info work, kind 2 starts DFU from RemoteDfuActivity,
 * kinds 3 and 4 request device info, and kind 5 unregisters a callback. Any other kind resumes a
 * SuspendedTask on a dispatcher. The casts in run must match what the constructor was given, or a
 * ClassCastException is thrown.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;

import com.google.android.tv.dfuservice.ui.RemoteDfuActivity;
import com.google.android.tv.dfuservice.ui.RemoteDfuUpdateCheckActivity;

import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * Runnable shared by several call sites; {@code kind} selects the action that {@link #run()} performs.
 */
public final class DfuRunnable implements Runnable {

  private final int kind;
  public final Object target;
  public final Object source;

  public DfuRunnable(Object target, Object source, int kind) {
    this.kind = kind;
    this.target = target;
    this.source = source;
  }

  public DfuRunnable(CallbackRegistry source, RegisteredCallback target, int kind) {
    this.kind = kind;
    this.target = target;
    this.source = source;
  }

  /**
   * This constructor takes source first, unlike the first one, but the fields end up holding the
   * same roles.
   */
  public DfuRunnable(Object source, BluetoothDevice target, int kind) {
    this.kind = kind;
    this.source = source;
    this.target = target;
  }

  @Override
  public void run() {
    switch (this.kind) {
      // target must be a LayoutManagerAdapter whose owner is a DfuManager, and source must be both
      // an OtaClient and a GattClient. Guards run in this order: missing dfuParams, a transfer
      // already in progress, no connection, no payload, missing service, missing control
      // characteristic. Each exits with its own result code, except the first, which only logs.
      case 0: {
        DfuManager manager = (DfuManager) ((LayoutManagerAdapter) this.target).owner;
        TransferConfig config = manager.dfuParams;
        if (config == null) {
          DfuManager.logger.
              atWarning().
              withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuManager", "onDeviceConnected", 131, "DfuManager.java").
              log("otaSetting is null");
          return;
        }
        OtaClient client = (OtaClient) this.source;
        if (client.inProgress) {
          LayoutManagerAdapter callback = client.callback;
          if (callback != null) {
            callback.onOtaStateChanged(ResultCode.BUSY);
          }
          return;
        }
        if (!client.isConnected()) {
          client.fail(ResultCode.FAIL_UNCONNECTED);
          return;
        }
        // The config is stored before the payload check, so a FAIL_PARAMS_ERR exit still leaves it
        // on the client.
        client.transferConfig = config;
        if (config.payload != null) {
          UUID serviceUuid = OtaGattUuids.SERVICE;
          List services = client.services;
          BluetoothGattService service = null;
          if (services != null) {
            Iterator iterator = services.iterator();
            while (iterator.hasNext()) {
              BluetoothGattService candidate = (BluetoothGattService) iterator.next();
              if (candidate.getUuid().equals(serviceUuid)) {
                service = candidate;
                break;
              }
            }
          }
          if (service == null) {
            client.fail(ResultCode.FAIL_SERVICE_NOT_FOUND);
            return;
          }

          UUID characteristicUuid = OtaGattUuids.CONTROL_CHARACTERISTIC;
          if (service.getCharacteristic(characteristicUuid) == null) {
            client.fail(ResultCode.FAIL_CHARACTERISTIC_NOT_FOUND);
            return;
          }

          client.clearState();
          // From here on inProgress is true, so a second kind-0 run for this client takes the BUSY
          // exit above.
          client.inProgress = true;
          PacketSplitter splitter = client.packetSplitter;
          byte[] payload = config.payload;
          splitter.reset();
          splitter.data = payload;
          // length counts payload bytes; for example, 32 bytes give 32 >> 4 = 2 packets, while 33
          // bytes leave a remainder of 1 and give 3.
          int length = splitter.data.length;
          // The payload goes out in 16-byte packets; a partial last packet counts as one more.
          if ((length & 15) == 0) {
            splitter.packetCount = length >> 4;
          } else {
            splitter.packetCount = (length >> 4) + 1;
          }

          Handler handler = client.handler;
          OtaTimeoutTask timeoutTask = client.timeoutTask;
          // Removing any pending timeout first keeps at most one timeout task queued; the new one
          // fires 300000 ms (five minutes) after the start.
          handler.removeCallbacks(timeoutTask);
          handler.postDelayed(timeoutTask, config.timeoutMillis);
          LayoutManagerAdapter callback = client.callback;
          if (callback != null) {
            callback.onOtaStateChanged(ResultCode.STARTED);
          }

          client.state = 1;
          // The first request targets the control characteristic with a two-byte value and
          // retryCount 5, queued on gattClient against client.gatt.
          GattRequest request = new GattRequest();
          request.serviceUuid = serviceUuid;
          request.characteristicUuid = characteristicUuid;
          request.operation = 4;
          request.retryCount = 5;
          request.value = new byte[]{0, -1};
          client.enqueue(client.gatt, request);
          return;
        }
        client.fail(ResultCode.FAIL_PARAMS_ERR);
        return;
      }
      // Only flags the DeviceInfoProvider in source as cancelled; target appears only in the log
      // line.
      case 1:
        DeviceInfoProvider.logger.
            atConfig().
            withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider", "requestDeviceInfo", 207, "DeviceInfoProvider.java").
            log("requestDeviceInfo cancelled for device %s", this.target);
        ((DeviceInfoProvider) this.source).workCancelled = true;
        return;
      // source is the RemoteDfuActivity, passed to connectAndStartDfu both as itself and as the
      // StatusListener, with the BluetoothDevice in target. When connectAndStartDfu returns false, a
      // TaskRunnable of kind 18 is posted on the activity handler; the finished log line runs
      // either way.
      case 2: {
        Logger logger = RemoteDfuActivity.logger;
        LogSiteBuilder logSite = logger.
            atInfo().
            withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuActivity", "startRemoteDfu", 176, "RemoteDfuActivity.java");
        RemoteDfuActivity activity = (RemoteDfuActivity) this.source;
        logSite.log("startRemoteDfu() - %s", activity.deviceInfo);
        DfuManager manager = activity.dfuManager;
        DeviceInfo deviceInfo = activity.deviceInfo;
        if (!manager.connectAndStartDfu((BluetoothDevice) this.target, deviceInfo, (StatusListener) this.source, false)) {
          logger.
              atWarning().
              withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuActivity", "startRemoteDfu", 179, "RemoteDfuActivity.java").
              log("startRemoteDfu() - failed");
          activity.handler.post(new TaskRunnable(this.source, 18));
        }
        logger.
            atFine().
            withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuActivity", "startRemoteDfu", 182, "RemoteDfuActivity.java").
            log("startRemoteDfu() - finished");
        return;
      }
      // Both kinds do the same thing: ask the update-check activity in source for info on the
      // device in target.
      case 3:
      case 4:
        ((RemoteDfuUpdateCheckActivity) this.source).requestDeviceInfo((BluetoothDevice) this.target);
        return;
      // Removes the target callback from the registry in source; this pairs with the
      // CallbackRegistry constructor.
      case 5:
        ((CallbackRegistry) this.source).callbacks.remove(this.target);
        return;
      // Every unlisted kind lands here and resumes the task in target on the dispatcher in source
      // with the unit value.
      default:
        SuspendedTask task = (SuspendedTask) this.target;
        UnitValue unit = UnitValue.INSTANCE;
        task.resumeOn((TaskDispatcher) this.source, unit);
    }
  }
}
