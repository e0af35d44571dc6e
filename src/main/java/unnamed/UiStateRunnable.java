/*
 * Shows a result of the update check on the main thread: 2 an available update with continue and
 * cancel, 3 no update needed, 4 the error text, and 6 closes the screen.
 */
package unnamed;

import android.view.View;

import com.google.android.tv.dfuservice.R;
import com.google.android.tv.dfuservice.ui.RemoteDfuUpdateCheckActivity;

public final class UiStateRunnable implements Runnable {
  private final RemoteDfuUpdateCheckActivity activity;
  private final int code;

  public UiStateRunnable(RemoteDfuUpdateCheckActivity activity, int code) {
    this.activity = activity;
    this.code = code;
  }

  @Override
  public void run() {
    switch (code) {
      case 2:
        activity.progressBar.setVisibility(View.GONE);
        activity.titleView.setText(R.string.settings_remote_update);
        // deviceInfo must already hold a value when code 2 runs; its estimated upgrade time in
        // seconds fills the summary's format argument.
        activity.summaryView.setText(
            activity.getString(R.string.settings_dfu_summary_long,
                activity.deviceInfo.get().estimatedUpgradeDurationSeconds));
        activity.summaryView.setVisibility(View.VISIBLE);
        activity.continueButton.setVisibility(View.VISIBLE);
        activity.cancelButton.setVisibility(View.VISIBLE);
        return;
      case 3:
        activity.showNotNecessary();
        return;
      case 4:
        activity.progressBar.setVisibility(View.GONE);
        activity.titleView.setText(R.string.settings_dfu_error);
        // The error title stays for 2500 ms; then code 6 comes back here, falls to the default
        // branch, and finishes the screen.
        activity.mainHandler.postDelayed(new UiStateRunnable(activity, 6), 2500);
        return;
      default:
        // Code 6 and any other unlisted code finish the screen, with the code in the source text,
        // for example "update check 6".
        activity.finishWithSource("update check " + code);
    }
  }
}
