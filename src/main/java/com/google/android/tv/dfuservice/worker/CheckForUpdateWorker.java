/*
 * Background work that checks one bonded remote, named by the address in its input data, for a
 * firmware update. The constructor reads the address and an expedited flag from that input.
 * startFutureWork turns the address into a bonded device and finishes at once with a default
 * WorkResult if the device is missing or is not a supported, connected remote; otherwise it wraps a
 * CheckUpdateTask for the device in a future. onWorkStopped clears every callback and message
 * queued on the worker's main-thread handler.
 */
package com.google.android.tv.dfuservice.worker;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.work.WorkerParameters;

import java.time.Duration;

import unnamed.WorkData;
import unnamed.WorkResult;
import unnamed.BaseDfuWorker;
import unnamed.CheckUpdateTask;
import unnamed.DeviceInfoProvider;
import unnamed.StatusListener;
import unnamed.DfuManager;
import unnamed.DfuConfig;
import unnamed.LoggerFactory;
import unnamed.LogTags;
import unnamed.ImmediateResult;
import unnamed.FutureResult;
import unnamed.FutureHelper;
import unnamed.BluetoothHelper;

/**
 * A worker scheduled by the ScheduleUpdateCheckReceiver that checks a connected remote for updates.
 */
public class CheckForUpdateWorker extends BaseDfuWorker  {
    public static final LoggerFactory logger =
        LoggerFactory.forName("com/google/android/tv/dfuservice/worker/CheckForUpdateWorker");

    /**
     * Read from "param_bt_address", the key ScheduleUpdateCheckReceiver writes for both expedited
     * and delayed requests.
     */
    private final String bluetoothAddress;
    /**
     * True only when the input holds a Boolean true under "param_is_expedited".
     */
    public final boolean expedited;

    /** DfuConfig **/
    public final DfuConfig config;

    public final Context appContext;

    /** A simple handler for move back to main thread **/
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** helper class to request the device information **/
    public final DeviceInfoProvider infoRequester;

    public final DfuManager updateProvider;

    public static final Duration checkDelay = Duration.ofSeconds(5);

    public StatusListener updateState;

    public CheckForUpdateWorker(
        Context appContext,
        WorkerParameters parameters,
        DfuConfig config,
        DeviceInfoProvider infoRequester,
        DfuManager updateProvider
    ) {
        super(appContext, parameters);

        this.appContext = appContext;
        this.bluetoothAddress = parameters.getInputData().getString("param_bt_address");

        WorkData workData = new WorkData(parameters.getInputData().getKeyValueMap());
        boolean isExpedited = false;
        Object value = workData.values.get("param_is_expedited");
        // Example: if the key is absent, get returns null, instanceof is false and the flag
        // becomes false; a non-Boolean value such as a String also falls back to false.
        if (!(value instanceof Boolean)) {
            value = isExpedited;
        }
        isExpedited = (Boolean) value;
        this.expedited = isExpedited;

        this.config = config;
        this.infoRequester = infoRequester;
        this.updateProvider = updateProvider;
    }

    @Override
    public final FutureResult<WorkResult> startFutureWork() {
        logger.atInfo().with(LogTags.TAG, "CheckForUpdateWrkr")
          .withInjectedLogSite("com/google/android/tv/dfuservice/worker/CheckForUpdateWorker", "startWork", 130, "CheckForUpdateWorker.java")
            .log("startWork() for device: %s", bluetoothAddress);

        // Lookup is by address among bonded devices only; an unknown or unbonded address yields
        // null.
        BluetoothDevice device = BluetoothHelper.getBondedDevice(bluetoothAddress);
        if (null == device) {
            logger.atError().with(LogTags.TAG, "CheckForUpdateWrkr")
              .withInjectedLogSite("com/google/android/tv/dfuservice/worker/CheckForUpdateWorker", "startWork", 134, "CheckForUpdateWorker.java")
                .log("null device or not bonded: %s", "");
            // Both early exits return an already-completed result, so no task is started for an
            // unusable device.
            WorkResult workResult = new WorkResult();
            return new ImmediateResult(workResult);
        }

        if (!BluetoothHelper.isSupportedConnectedDevice(device, DfuConfig.SUPPORTED_REMOTES)) {
            logger.atError().with(LogTags.TAG, "CheckForUpdateWrkr")
              .withInjectedLogSite("com/google/android/tv/dfuservice/worker/CheckForUpdateWorker", "startWork", 141, "CheckForUpdateWorker.java")
                .log("not a supported or connected device: %s", device.getAddress());
            WorkResult workResult = new WorkResult();
            return new ImmediateResult(workResult);
        }

        logger.atDebug().with(LogTags.TAG, "CheckForUpdateWrkr")
          .withInjectedLogSite("com/google/android/tv/dfuservice/worker/CheckForUpdateWorker", "startWork", 145, "CheckForUpdateWorker.java")
            .log("checking bt device: %s", device.getAddress());

        // The task receives this worker, and through it the config, info requester, DFU manager
        // and main handler fields, together with the resolved device.
        return FutureHelper.toFuture(new CheckUpdateTask(this, device, 5));
    }

    @Override
    public final void onWorkStopped() {
        logger.atInfo().with(LogTags.TAG, "CheckForUpdateWrkr")
          .withInjectedLogSite("com/google/android/tv/dfuservice/worker/CheckForUpdateWorker", "onStopped", 199, "CheckForUpdateWorker.java")
          .log("onStopped()");
        // A null token removes every pending callback and message on this handler, so nothing
        // posted through it runs after the worker stops.
        mainHandler.removeCallbacksAndMessages(null);
    }
}
