/*
 * The update check screen's buttons: code 5 (continue) opens the update screen for the checked
 * remote, code 6 (cancel) closes the check.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.google.android.tv.dfuservice.ui.RemoteDfuActivity;
import com.google.android.tv.dfuservice.ui.RemoteDfuUpdateCheckActivity;

public final class ClickHandler implements View.OnClickListener {
  private final RemoteDfuUpdateCheckActivity activity;
  private final int code;

  public ClickHandler(RemoteDfuUpdateCheckActivity activity, int code) {
    this.activity = activity;
    this.code = code;
  }

  @Override
  public void onClick(View view) {
    if (code == 5) {
      activity.startActivity(
          new Intent(activity, RemoteDfuActivity.class)
              .putExtra("extra-device-info", activity.deviceInfo.get()));
      activity.finishWithSource("continue");
    } else {
      activity.finishWithSource("cancel");
    }
  }
}
