/*
 * Shows the update screen's error when the update could not be started (kind 18).
 */
package unnamed;

import com.google.android.tv.dfuservice.ui.RemoteDfuActivity;

public final class TaskRunnable implements Runnable {
  private final Object source;
  private final int kind;

  public TaskRunnable(Object source, int kind) {
    this.source = source;
    this.kind = kind;
  }

  @Override
  public void run() {
    ((RemoteDfuActivity) source).showError();
  }
}
