/*
 * Kind 2 reads a remote's device information over GATT for a DeviceInfoProvider; cancelling its
 * future cancels the session. Kind 5 is the scheduled check of CheckForUpdateWorker: it reads the
 * device information and, when a newer bundled firmware exists, either starts the update (a
 * multi-stage follow-up, or a mandatory update the remote can take silently) or posts a
 * notification that opens the confirmation screen.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import com.google.android.tv.dfuservice.R;
import com.google.android.tv.dfuservice.ui.RemoteDfuConfirmationActivity;
import com.google.android.tv.dfuservice.worker.CheckForUpdateWorker;

/**
 * start() chooses a path by kind, and both paths complete the same FutureResult. Kind 2 installs a
 * DeviceInfoGattCallback on the DeviceInfoProvider owner, which reports back through onDeviceInfo
 * or onError. Any other kind treats the owner as a CheckForUpdateWorker: it chains on the worker's
 * device-info read, moves to the worker's main handler, and decides in onChecked. In that path,
 * cancelling the result is passed down to the read, and a read error fails the check.
 */
public final class CheckUpdateTask implements DeviceInfoCallback {
  /**
   * The id is fixed, so a later check replaces a pending update notification instead of adding a
   * second one.
   */
  static final int NOTIFICATION_ID = 3;
  private final Object owner;
  private final BluetoothDevice device;
  private final int kind;
  /**
   * This future is completed once per start(). Cancelling it is how callers stop either kind of
   * session.
   */
  private final FutureResult result = new FutureResult();

  public CheckUpdateTask(Object owner, BluetoothDevice device, int kind) {
    this.owner = owner;
    this.device = device;
    this.kind = kind;
  }

  FutureResult start() {
    if (kind == 2) {
      DeviceInfoProvider provider = (DeviceInfoProvider) owner;
      // These fields live on the provider and are reused by each session, so they are reset before
      // a new connection starts.
      provider.workCancelled = false;
      provider.deviceInfo = new DeviceInfo(device.getName(), device.getAddress());
      provider.gattCallback = new DeviceInfoGattCallback(provider, this);
      // Only cancellation posts the kind-1 DfuRunnable on the provider's handler. Normal or
      // exceptional completion posts nothing.
      result.whenComplete((value, error) -> {
        if (result.isCancelled()) {
          provider.handler.post(new DfuRunnable(provider, device, 1));
        }
      });
      // The connection starts only after the callback and the cancellation hook exist, so no GATT
      // event can arrive before them.
      device.connectGatt(provider.context, false, provider.gattCallback);
    } else {
      CheckForUpdateWorker worker = (CheckForUpdateWorker) owner;
      FutureResult<DeviceInfo> info = worker.infoRequester.connect(device);
      result.whenComplete((value, error) -> {
        if (result.isCancelled()) {
          info.cancel(true);
        }
      });
      // The outcome is handled on the worker's main handler, so onChecked and any update start run
      // there. An error fails the check, which BaseDfuWorker turns into Result.retry().
      info.whenComplete((deviceInfo, error) -> worker.mainHandler.post(() -> {
        if (error != null) {
          result.completeExceptionally(error);
        } else {
          onChecked(worker, deviceInfo);
        }
      }));
    }
    return result;
  }

  private void onChecked(CheckForUpdateWorker worker, DeviceInfo info) {
    // A result of zero or below means the bundled firmware is not newer than the remote's. The
    // check then ends as a success and nothing else happens.
    if (info.availableUpdate.compareTo(info.currentVersion) <= 0) {
      result.complete(new WorkResult());
    } else if (worker.expedited || (info.mandatoryUpdate && info.supportSilentDfu)) {
      // The first status report of any kind completes the check. Progress reports are ignored.
      worker.updateState = new StatusListener() {
        @Override
        public void onStatus(String address, DfuResult status) {
          result.complete(new WorkResult());
        }

        @Override
        public void onProgress(String address, int progress) {}
      };
      // When the update cannot be started, the check completes at once instead of waiting for a
      // status.
      if (!worker.updateProvider.connectAndStartDfu(device, info, worker.updateState, true)) {
        result.complete(new WorkResult());
      }
    } else {
      postNotification(worker.appContext, info);
      result.complete(new WorkResult());
    }
  }

  private static void postNotification(Context context, DeviceInfo info) {
    NotificationManager manager = context.getSystemService(NotificationManager.class);
    // Creating a channel with an existing id updates that channel rather than adding another one,
    // so this can run on every check.
    manager.createNotificationChannel(new NotificationChannel(
        "RemoteUpdate", context.getString(R.string.settings_remote_update),
        NotificationManager.IMPORTANCE_DEFAULT));
    Intent intent = new Intent(context, RemoteDfuConfirmationActivity.class)
        .putExtra("extra-device-info", info)
        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    // Request code 0 with FLAG_UPDATE_CURRENT replaces the extras of an earlier pending intent, so
    // tapping opens the latest device info. Auto-cancel removes the notification once it is
    // tapped.
    manager.notify(NOTIFICATION_ID, new Notification.Builder(context, "RemoteUpdate")
        .setSmallIcon(R.drawable.ic_remote_fmr_24dp)
        .setContentTitle(context.getString(R.string.settings_remote_update))
        .setContentText(context.getString(R.string.settings_dfu_summary_long,
            info.estimatedUpgradeDurationSeconds))
        .setContentIntent(PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT))
        .setAutoCancel(true)
        .build());
  }

  @Override
  public void onDeviceInfo(DeviceInfo deviceInfo) {
    // Completing an already completed or cancelled future has no effect, so a late callback cannot
    // change the outcome.
    result.complete(deviceInfo);
  }

  @Override
  public void onError(DeviceInfoError error) {
    result.completeExceptionally(error);
  }
}
