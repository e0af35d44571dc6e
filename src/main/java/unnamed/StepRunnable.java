/*
 * A later step of a screen or service: 15 ends a find-my-remote round that the remotes did not
 * finish in time, 16 shows a finished update, 17 a failed one, and 19 closes the update screen.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.view.View;

import com.google.android.tv.dfuservice.ui.RemoteDfuActivity;

public final class StepRunnable implements Runnable {
  private final Object target;
  private final int code;

  public StepRunnable(Object target, int code) {
    this.target = target;
    this.code = code;
  }

  @Override
  public void run() {
    if (code == 15) {
      FmrDeviceManager manager = (FmrDeviceManager) target;
      synchronized (manager) {
        if (manager.closed) {
          return;
        }
        manager.closed = true;
      }
      for (Object gatt : manager.gatts) {
        ((BluetoothGatt) gatt).close();
      }
      manager.notificationFactory.postState(FmrState.ERROR);
      manager.onComplete.run();
      return;
    }
    RemoteDfuActivity activity = (RemoteDfuActivity) target;
    if (code == 16) {
      activity.progressBar.setVisibility(View.GONE);
      activity.checkIcon.setVisibility(View.VISIBLE);
      activity.handler.postDelayed(new StepRunnable(activity, 19), 2500L);
    } else if (code == 17) {
      activity.showError();
    } else {
      activity.done("step " + code);
    }
  }
}
