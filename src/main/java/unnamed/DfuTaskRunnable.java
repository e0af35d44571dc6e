/*
 * One Runnable whose kind chooses what it does with target. Kind 0 stops a BacklightService, 1
 * reports update progress, 2 schedules kind 3 one second later, 3 stops an FmrService, and any
 * other kind shows and sets the activity's progress bar. startId is the service start id in kinds
 * 0, 2 and 3 but the progress value in the others.
 */
package unnamed;

import android.view.View;

import com.google.android.tv.dfuservice.remote.backlight.BacklightService;
import com.google.android.tv.dfuservice.remote.fmr.FmrService;
import com.google.android.tv.dfuservice.ui.RemoteDfuActivity;

public final class DfuTaskRunnable implements Runnable {
  private final int kind;

  public final Object target;
  public final int startId;

  public DfuTaskRunnable(final Object target, final int startId, final int kind) {
    this.kind = kind;
    this.target = target;
    this.startId = startId;
  }

  @Override
  public final void run() {
    switch (this.kind) {
      case 0:
        ((BacklightService) this.target).stopSelfResult(this.startId);
        return;
      case 1:
        // target must be a LayoutManagerAdapter owned by a DfuManager, and that manager's request
        // must already be set.
        final DfuManager manager = ((DfuManager) ((LayoutManagerAdapter) this.target).owner);
        if (manager.listener != null) {
          manager.listener.onProgress(manager.request.deviceAddress, this.startId);
        }
        return;
      case 2:
        ((FmrService) this.target).handler
          .postDelayed(new DfuTaskRunnable(this.target, this.startId, 3), 1000);
        return;
      case 3:
        ((FmrService) this.target).stopSelfResult(this.startId);
        return;
      default:
        final RemoteDfuActivity activity = (RemoteDfuActivity) this.target;
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.progressBar.setProgress(this.startId);
        return;
    }
  }
}
