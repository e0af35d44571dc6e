/*
 * Asks the user to confirm a remote update before it starts. onCreate validates the DeviceInfo
 * extra and shows a ChoiceDialogFragment offering Continue and Cancel. onChoiceSelected opens
 * RemoteDfuActivity with the same DeviceInfo on Continue, and finishes this activity whatever the
 * choice.
 */
package com.google.android.tv.dfuservice.ui;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.tv.dfuservice.R;

import unnamed.BaseActivity;
import unnamed.BluetoothHelper;
import unnamed.ChoiceDialogFragment;
import unnamed.ChoiceListener;
import unnamed.DeviceInfo;
import unnamed.IntentExtras;
import unnamed.LogTags;
import unnamed.LoggerFactory;

public class RemoteDfuConfirmationActivity extends BaseActivity implements ChoiceListener {
  private static final LoggerFactory logger =
      LoggerFactory.forName(
          "com/google/android/tv/dfuservice/ui/RemoteDfuConfirmationActivity");

  private DeviceInfo deviceInfo;
  /**
   * Passed to the dialog as its choices; onChoiceSelected compares the selection against the first
   * of these ids.
   */
  private static final int[] CHOICES = new int[] {
      R.string.settings_continue, R.string.settings_cancel};

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    deviceInfo =
        IntentExtras.getParcelableExtra(intent, "extra-device-info", DeviceInfo.class);
    // A missing extra and an address that no longer resolves both end the activity without showing
    // a dialog.
    if (deviceInfo == null || BluetoothHelper.getDevice(deviceInfo.deviceAddress) == null) {
      logger.atWarning()
          .with(LogTags.TAG, "ConfirmationActvty")
          .withInjectedLogSite(
              "com/google/android/tv/dfuservice/ui/RemoteDfuConfirmationActivity",
              "onCreate",
              41,
              "RemoteDfuConfirmationActivity.java")
          .log("device null, exiting RemoteDfuActivity.");
      finish();
      return;
    }

    final String tag = "dfu-confirm";
    FragmentManager fm = getFragmentManager();
    Fragment f = fm.findFragmentByTag(tag);
    // The estimated duration in seconds is formatted into the summary text.
    String summary = getString(
        R.string.settings_dfu_summary_long, deviceInfo.estimatedUpgradeDurationSeconds);
    // Looking up the tag first keeps a dialog restored after recreation from being added a second
    // time.
    if (f == null) {
      f = new ChoiceDialogFragment();
      Bundle args = new Bundle();
      args.putString("arg_key", "update");
      args.putInt("arg_title", R.string.settings_remote_update);
      args.putString("arg_summary", summary);
      args.putInt("arg_icon", 0);
      args.putIntArray("arg_choices", CHOICES);
      args.putString("arg_name", null);
      f.setArguments(args);
      FragmentTransaction ft = fm.beginTransaction();
      ft.add(android.R.id.content, f, tag);
      ft.commit();
    }
  }

  @Override
  public final void onChoiceSelected(int choiceName) {
    if (choiceName == R.string.settings_continue) {
      Intent intent = new Intent(this, RemoteDfuActivity.class);
      // Starts the update screen with FLAG_ACTIVITY_NEW_TASK.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("extra-device-info", deviceInfo);
      startActivity(intent);
    }
    // Runs for every choice, so this screen closes whether the user continued or cancelled.
    finish();
  }
}
