/*
 * Shows a full-screen check for a remote-control firmware update. onCreate builds a progress
 * screen, picks a target device and posts a DfuRunnable to a private HandlerThread. The target is
 * the device in the launching intent, or else the first bonded remote that is supported and
 * connected. requestDeviceInfo blocks that background thread on a device-info future, weighs the
 * versions, battery level and config, and posts a UiStateRunnable back to the main thread with a
 * distinct code for each outcome. When no device qualifies, showNotNecessary updates the screen
 * and schedules a delayed UiStateRunnable. onDestroy stops the background thread.
 */
package com.google.android.tv.dfuservice.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.tv.dfuservice.R;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.IntentExtras;
import unnamed.DeviceInfoProvider;
import unnamed.DeviceInfo;
import unnamed.DfuRunnable;
import unnamed.Version;
import unnamed.DfuActivityBase;
import unnamed.UiStateRunnable;
import unnamed.DfuConfig;
import unnamed.LoggerFactory;
import unnamed.LogTags;
import unnamed.FutureResult;
import unnamed.ClickHandler;
import unnamed.BluetoothHelper;

/**
 * Checks a connected remote for an available firmware update and shows the result.
 */
public class RemoteDfuUpdateCheckActivity extends DfuActivityBase {
    public static final LoggerFactory logger =
        LoggerFactory.forName("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity");

    /**
     * Set to the application context in onCreate; null before that.
     */
    public Context appContext;

    /** A simple handler for move back to main thread **/
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** helper class to request the device information **/
    public DeviceInfoProvider infoRequester;

    /** DfuConfig **/
    public DfuConfig dfuConfig;

    /** A queue to run update task **/
    private final HandlerThread updateThread = new HandlerThread("DfuUpdateCheckThread");

    /** Device information **/
    public final AtomicReference<DeviceInfo> deviceInfo = new AtomicReference<>();

    /**
     * The view fields below are bound in onCreate and stay null until it runs, so the UI helpers
     * such as showNotNecessary must not be called earlier.
     */
    public TextView titleView;
    public TextView summaryView;
    public Button continueButton;
    public Button cancelButton;
    public ProgressBar progressBar;

    /**
     * Finishes the activity independent of the source
     */
    public final void finishWithSource(String source) {
        // The caller-supplied source is logged before finishing, so the log records which path
        // closed the screen.
        logger.atInfo().with(LogTags.TAG, "UpdateCheckActivity")
          .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "onDone", 83, "RemoteDfuUpdateCheckActivity.java")
          .log("onDone() - source: %s", source);
        finish();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.atInfo().with(LogTags.TAG, "UpdateCheckActivity")
          .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "onCreate", 98, "RemoteDfuUpdateCheckActivity.java")
          .log("onCreate()");
        // Must precede the findViewById calls below, which otherwise find no views and return
        // null.
        setContentView(R.layout.remote_dfu);

        titleView = findViewById(R.id.fullscreen_title);
        summaryView = findViewById(R.id.fullscreen_summary);
        progressBar = findViewById(R.id.fullscreen_progressbar);
        continueButton = findViewById(R.id.button_continue);
        cancelButton = findViewById(R.id.button_cancel);
        ImageView finalIcon = findViewById(R.id.check_icon);

        // Update the UI to show that we're checking for updates. Since we request the update when
        // the activity is created, we don't need any user input for this part.
        titleView.setText(R.string.settings_dfu_check_updates);
        summaryView.setVisibility(View.GONE);
        finalIcon.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(true);
        // Both buttons share ClickHandler and pass this activity plus a different code, so the
        // handler can tell the buttons apart.
        continueButton.setOnClickListener(new ClickHandler(this, 5));
        cancelButton.setOnClickListener(new ClickHandler(this, 6));

        appContext = this.getApplicationContext();
        // The thread must be started before getLooper, which returns null for a thread that has
        // not started.
        updateThread.start();
        final Handler handler = new Handler(updateThread.getLooper());

        // A device passed under EXTRA_DEVICE selects the remote directly; without one, the bonded
        // devices are searched below.
        BluetoothDevice targetDevice = IntentExtras.getParcelableExtra(getIntent(), BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);

        if (targetDevice != null) {
            // Check for updates in the specific device
            if (BluetoothHelper.isSupportedConnectedDevice(targetDevice, DfuConfig.SUPPORTED_REMOTES)) {
                // first connect to the device
                logger.atInfo().with(LogTags.TAG, "UpdateCheckActivity")
                  .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "onCreate", 124, "RemoteDfuUpdateCheckActivity.java")
                  .log("connecting to device: %s", targetDevice.getAddress());
                // Posting to the background handler keeps the connection work and the blocking
                // info request off the main thread; this explicit-device path uses code 3, the
                // search path below uses 4.
                handler.post(new DfuRunnable(this, targetDevice, 3));
            } else {
                logger.atError().with(LogTags.TAG, "UpdateCheckActivity")
                  .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "onCreate", 127, "RemoteDfuUpdateCheckActivity.java")
                  .log("device %s is not a supported or connected remote, name=%s", targetDevice.getAddress(), targetDevice.getName());
                // An explicitly named device that fails the check gets the not-necessary screen at
                // once, with no fallback search.
                showNotNecessary();
                return;
            }
        } else {
            // Search for a remote device to check for updates
            for (BluetoothDevice device : BluetoothHelper.getBondedDevices()) {
                // Bonded devices that are not remotes are logged and skipped.
                if (!BluetoothHelper.isRemote(device)) {
                    logger.atInfo().with(LogTags.TAG, "UpdateCheckActivity")
                      .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "onCreate", 137, "RemoteDfuUpdateCheckActivity.java")
                      .log("not a remote device: %s", device.getAddress());
                    continue;
                }

                if (BluetoothHelper.isSupportedConnectedDevice(device, DfuConfig.SUPPORTED_REMOTES)) {
                    logger.atInfo().with(LogTags.TAG, "UpdateCheckActivity")
                      .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "onCreate", 142, "RemoteDfuUpdateCheckActivity.java")
                      .log("connecting to device: %s", device.getAddress());
                    // first connect to the device
                    handler.post(new DfuRunnable(this, device, 4));
                    // Stops at the first qualifying remote, so at most one device is checked per
                    // launch and the not-necessary screen below is skipped.
                    return;
                } else {
                    logger.atInfo().with(LogTags.TAG, "UpdateCheckActivity")
                      .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "onCreate", 146, "RemoteDfuUpdateCheckActivity.java")
                      .log("device %s is not a supported or connected remote, name=%s", device.getAddress(), device.getName());
                }
            }

            // we don't have a remote to update
            logger.atInfo().with(LogTags.TAG, "UpdateCheckActivity")
              .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "onCreate", 150, "RemoteDfuUpdateCheckActivity.java")
              .log("no matching bluetooth devices");
            // Reached when there are no bonded devices or when none is a supported, connected
            // remote.
            showNotNecessary();
        }
    }

    @Override
    public final void onDestroy() {
        logger.atInfo().with(LogTags.TAG, "UpdateCheckActivity")
          .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "onDestroy", 156, "RemoteDfuUpdateCheckActivity.java")
          .log("onDestroy()");
        // quitSafely lets messages that are already due finish but drops future delayed ones, so
        // no new background step starts after the activity is gone.
        updateThread.quitSafely();
        super.onDestroy();
    }

    /**
     * Shows that no update is necessary
     */
    public final void showNotNecessary() {
        // Touches views, so it must run on the main thread; both callers in onCreate do.
        progressBar.setVisibility(View.GONE);
        titleView.setText(R.string.settings_dfu_not_necessary);
        summaryView.setVisibility(View.GONE);

        UiStateRunnable delayedTask = new UiStateRunnable(this, 6);
        // The result text stays on screen for 2500 ms before the delayed task runs on the main
        // looper.
        mainHandler.postDelayed(delayedTask, 2500);
    }

    /**
     * Requests device information and checks whether the remote can be upgraded
     */
    public final void requestDeviceInfo(BluetoothDevice device) {
        // infoRequester and dfuConfig must be set before this runs. Because get blocks, this must
        // run on the background thread, never the main thread.
        FutureResult<DeviceInfo> infoTask = infoRequester.connect(device);
        try {
            // Waits at most 3000 ms. A timeout, an interruption or a failed future all land in the
            // catch below. The result is kept in an AtomicReference so other threads can read it.
            deviceInfo.set(infoTask.get(3000, TimeUnit.MILLISECONDS));
            logger.atInfo().with(LogTags.TAG, "UpdateCheckActivity")
              .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "requestDeviceInfo", 165, "RemoteDfuUpdateCheckActivity.java")
              .log("received info: %s", deviceInfo.get());
            DeviceInfo info = deviceInfo.get();
            // A device reporting Version.NULL_VERSION has nothing to install; this branch falls through to
            // the code 3 post at the end.
            if (info.availableUpdate.equals(Version.NULL_VERSION)) {
                logger.atError().with(LogTags.TAG, "UpdateCheckActivity")
                  .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "hasRemoteUpgrade", 179, "RemoteDfuUpdateCheckActivity.java")
                  .log("hasRemoteUpgrade() - no available update");
            } else if (info.batteryLevel < 33) {
                // The threshold is strict: a level of 32 blocks the upgrade, while 33 goes on to
                // the version check.
                logger.atError().with(LogTags.TAG, "UpdateCheckActivity")
                  .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "hasRemoteUpgrade", 184, "RemoteDfuUpdateCheckActivity.java")
                  .log("hasRemoteUpgrade() - Battery too low to upgrade (%d%%).", info.batteryLevel);
            } else {
                logger.atDebug().with(LogTags.TAG, "UpdateCheckActivity")
                  .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "hasRemoteUpgrade", 189, "RemoteDfuUpdateCheckActivity.java")
                  .log("hasRemoteUpgrade() - remoteVersion: %s, availableUpdateVersion: %s, skipversioncheck: %b",
                      info.currentVersion, info.availableUpdate, dfuConfig.skipVersionCheck);
                // Example: remote version 1.2 and available 1.3 give compareTo > 0 and the upgrade
                // path. Equal versions proceed only when skipVersionCheck is true.
                if (info.availableUpdate.compareTo(info.currentVersion) > 0 || dfuConfig.skipVersionCheck) {
                    // show upgrade activity
                    mainHandler.post(new UiStateRunnable(this, 2));
                    // Returning skips the final code 3 post, so exactly one UiStateRunnable is
                    // sent per call.
                    return;
                }
            }
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            logger.atError().with(LogTags.TAG, "UpdateCheckActivity")
              .withCause(e)
              .withInjectedLogSite("com/google/android/tv/dfuservice/ui/RemoteDfuUpdateCheckActivity", "requestDeviceInfo", 172, "RemoteDfuUpdateCheckActivity.java")
              .log("error while requesting device information");
            // Errors send code 4, distinct from the code 3 used for every no-upgrade result.
            mainHandler.post(new UiStateRunnable(this, 4));
            return;
        }

        // Reached for no available update, low battery, or a version that is not newer without the
        // skip flag.
        mainHandler.post(new UiStateRunnable(this, 3));
    }
}
