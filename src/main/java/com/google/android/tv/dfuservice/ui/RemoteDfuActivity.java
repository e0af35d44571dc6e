/*
 * Full-screen progress screen for a remote firmware update of one device. onCreate reads the
 * DeviceInfo extra and checks that the device resolves and is supported. It saves the address of a
 * multi-stage update to preferences, sets the progress range to 0..100, and posts a runnable built
 * with the device. As the StatusListener, it ignores callbacks for other addresses and posts each
 * remaining one to the handler created with the activity. Every error path shows an error title
 * and schedules a delayed step.
 */
package com.google.android.tv.dfuservice.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.tv.dfuservice.R;

import unnamed.BluetoothHelper;
import unnamed.DeviceInfo;
import unnamed.DfuActivityBase;
import unnamed.DfuConfig;
import unnamed.DfuManager;
import unnamed.DfuResult;
import unnamed.DfuRunnable;
import unnamed.DfuTaskRunnable;
import unnamed.IntentExtras;
import unnamed.LoggerFactory;
import unnamed.StatusListener;
import unnamed.StepRunnable;
import unnamed.UpdateType;

public class RemoteDfuActivity extends DfuActivityBase implements StatusListener {
  public static final LoggerFactory logger =
      LoggerFactory.forName("com/google/android/tv/dfuservice/ui/RemoteDfuActivity");

  public TextView titleView;
  public TextView summaryView;
  public ProgressBar progressBar;
  public ImageView checkIcon;
  private ImageView iconView;
  /**
   * Set in onCreate from the intent; both callbacks compare its address with each event's address.
   */
  public DeviceInfo deviceInfo;
  public DfuManager dfuManager;
  public DfuConfig config;
  public final Handler handler = new Handler();

  /**
   * True only when the device's available update is MULTI_STAGE; it also tags the success log
   * line.
   */
  public boolean multiStageUpgrade = false;

  @Override
  public final void onStatus(String deviceAddress, DfuResult status) {
    // TextUtils.equals treats two nulls as equal, so a null event address matches only a null
    // device address.
    if (TextUtils.equals(deviceInfo.deviceAddress, deviceAddress)) {
      // Only SUCCESS takes the first branch; every other result takes the default branch.
      switch (status) {
        case SUCCESS:
          logger.atInfo()
              .withInjectedLogSite(
                  "com/google/android/tv/dfuservice/ui/RemoteDfuActivity",
                  "onDfuCompletion",
                  163,
                  "RemoteDfuActivity.java")
              .log(
                  "onDfuCompletion() - success %s",
                  multiStageUpgrade ? "multi stage update" : "");
          // Handed to the handler so the follow-up runs on the handler's thread rather than inside
          // the callback.
          handler.post(new StepRunnable(this, 16));
          break;
        default:
          logger.atWarning()
              .withInjectedLogSite(
                  "com/google/android/tv/dfuservice/ui/RemoteDfuActivity",
                  "onDfuCompletion",
                  169,
                  "RemoteDfuActivity.java")
              .log("onDfuCompletion() - not success=%s", status);
          handler.post(new StepRunnable(this, 17));
          break;
      }
    }
  }

  @Override
  public final void onProgress(String deviceAddress, int progress) {
    if (!TextUtils.equals(deviceInfo.deviceAddress, deviceAddress)) {
      return;
    }
    // Each progress value is posted rather than applied here, so UI work happens on the handler's
    // thread.
    handler.post(new DfuTaskRunnable(this, progress, 4));
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Context context = getApplicationContext();

    logger.atFine()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/ui/RemoteDfuActivity",
            "onCreate",
            98,
            "RemoteDfuActivity.java")
        .log("onCreate()");
    setContentView(R.layout.remote_dfu);

    titleView = findViewById(R.id.fullscreen_title);
    summaryView = findViewById(R.id.fullscreen_summary);
    progressBar = findViewById(R.id.fullscreen_progressbar);
    checkIcon = findViewById(R.id.check_icon);
    iconView = findViewById(R.id.icon);
    // config is read here, so it must be assigned before onCreate reaches this point.
    if (!config.showIcon) {
      iconView.setVisibility(View.GONE);
    }

    Intent intent = getIntent();
    // Same extra key that RemoteDfuConfirmationActivity puts when it starts this screen.
    deviceInfo =
        IntentExtras.getParcelableExtra(intent, "extra-device-info", DeviceInfo.class);
    // showError uses the views found above, which is why the view lookups come before this check.
    if (deviceInfo == null) {
      logger.atWarning()
          .withInjectedLogSite(
              "com/google/android/tv/dfuservice/ui/RemoteDfuActivity",
              "onCreate",
              115,
              "RemoteDfuActivity.java")
          .log("null device info, displaying error.");
      showError();
      return;
    }

    BluetoothDevice device = BluetoothHelper.getDevice(deviceInfo.deviceAddress);

    // An unknown address and an unsupported device share the same error path.
    if (device == null || !BluetoothHelper.isSupported(device, DfuConfig.SUPPORTED_CONFIG)) {
      logger.atWarning()
          .withInjectedLogSite(
              "com/google/android/tv/dfuservice/ui/RemoteDfuActivity",
              "onCreate",
              124,
              "RemoteDfuActivity.java")
          .log("device null or disconnected or not supported, displaying error.");
      showError();
      return;
    }

    multiStageUpgrade = deviceInfo.availableUpdate.equals(UpdateType.MULTI_STAGE);
    // The address is stored under multi_stage_upgrade in the private dfu_service preferences;
    // apply writes it asynchronously.
    if (multiStageUpgrade) {
      context.getSharedPreferences("dfu_service", Context.MODE_PRIVATE).edit()
          .putString("multi_stage_upgrade", deviceInfo.deviceAddress)
          .apply();
    }

    // With range 0..100, a progress of 50 fills half the bar.
    progressBar.setMin(0);
    progressBar.setMax(100);

    // Posted rather than run inline, so it runs after onCreate returns.
    handler.post(new DfuRunnable(this, device, 2));
  }

  @Override
  public final void onDestroy() {
    logger.atFine()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/ui/RemoteDfuActivity",
            "onDestroy",
            142,
            "RemoteDfuActivity.java")
        .log("onDestroy()");
    super.onDestroy();
  }

  /**
   * Logs which caller asked to close, then finishes the activity.
   */
  public final void done(String source) {
    logger.atInfo()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/ui/RemoteDfuActivity",
            "done",
            87,
            "RemoteDfuActivity.java")
        .log("done() - source: %s", source);
    finish();
  }

  /**
   * Leaves only the error title visible, then schedules a step 2500 ms later on the handler.
   */
  public final void showError() {
    titleView.setText(R.string.settings_dfu_error);
    summaryView.setVisibility(View.GONE);
    progressBar.setVisibility(View.GONE);
    StepRunnable close = new StepRunnable(this, 19);
    handler.postDelayed(close, 2500L);
  }
}
