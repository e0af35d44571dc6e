/*
 * Turns system broadcasts into CheckForUpdateWorker requests, with one unique work name per remote
 * address. When a remote's ACL connects and the stored multi-stage marker names that address, it
 * enqueues an expedited request and then clears the marker. Any other remote connection gets a
 * request delayed by twenty seconds. Boot completion or package replacement enqueues delayed
 * requests for every bonded remote. Each request carries the address and an expedited flag, which
 * the worker reads back; other actions are ignored.
 */
package com.google.android.tv.dfuservice.worker;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import unnamed.IntentExtras;
import unnamed.WorkData;
import unnamed.WorkLogUtil;
import unnamed.WorkSchedulerInstance;
import unnamed.OneTimeRequestBuilder;
import unnamed.WorkSpec;
import unnamed.WorkRequestRecord;
import unnamed.LoggerFactory;
import unnamed.LogTags;
import unnamed.WorkDataBuilder;
import unnamed.BluetoothHelper;

/**
 * Schedules update checks for connected remotes.
 * The class handles the following events:
 * - android.bluetooth.device.action.ACL_CONNECTED - schedules an expedited worker after a multi
 *   stage upgrade, a delayed worker otherwise
 * - android.intent.action.BOOT_COMPLETED and android.intent.action.MY_PACKAGE_REPLACED - schedules
 *   delayed workers for all bonded remotes
 *
 * It bails out otherwise.
 */
public class ScheduleUpdateCheckReceiver extends BroadcastReceiver {
    private static final LoggerFactory logger =
        LoggerFactory.forName("com/google/android/tv/dfuservice/worker/ScheduleUpdateCheckReceiver");
    static final String UNIQUE_NAME_BASE = "DFU_SERVICE_UPDATE_CHECK_";

    /**
     * Both scheduling paths build the name as this prefix plus the address. A new request for the
     * same remote therefore meets any existing work under that name through the unique-work policy
     * argument, rather than running beside it.
     */
    static String uniqueWorkName(String bluetoothAddress) {
        return UNIQUE_NAME_BASE + bluetoothAddress;
    }

    /**
     * Used as the initial delay of non-expedited checks.
     */
    private static final Duration retryDelay = Duration.ofSeconds(20);

    @Override
    public final void onReceive(Context context, Intent intent) {
        logger.atDebug().with(LogTags.TAG, "SchdUpdateCheckRcvr")
          .withInjectedLogSite("com/google/android/tv/dfuservice/worker/ScheduleUpdateCheckReceiver", "onReceive", 42, "ScheduleUpdateCheckReceiver.java")
          .log("on Receive: %s", intent.getAction());

        // Objects.equals tolerates a null action, which simply matches neither branch.
        if (Objects.equals(intent.getAction(), BluetoothDevice.ACTION_ACL_CONNECTED)) {
            // a device is connected
            final BluetoothDevice device = IntentExtras.getParcelableExtra(intent, BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
            // A missing or non-remote device ends handling here; isRemoteDevice has already logged
            // why.
            if (!isRemoteDevice(device)) {
                return;
            }

            // This address is compared with the multi-stage marker in the private dfu_service
            // preferences; only an exact match takes the expedited branch.
            String address = device.getAddress();

            // check if we did a multi stage upgrade last time and got disconnected
            if (context.getSharedPreferences("dfu_service", Context.MODE_PRIVATE).getString("multi_stage_upgrade", "").equals(address)) {
              logger.atInfo().with(LogTags.TAG, "SchdUpdateCheckRcvr")
                .withInjectedLogSite("com/google/android/tv/dfuservice/worker/ScheduleUpdateCheckReceiver", "onReceive", 55, "ScheduleUpdateCheckReceiver.java")
                .log("Multi stage upgrade, scheduling expedited worker for %s", device.getAddress());

                LinkedHashMap<String, Object> deviceAddress = new LinkedHashMap<>();
                WorkDataBuilder.putValue("param_bt_address", device.getAddress(), deviceAddress);

                // A true flag here is what makes the worker's expedited field true.
                WorkDataBuilder.putIsExpedited(/* isExpedited= */ true, deviceAddress);

                WorkData input = WorkDataBuilder.build(deviceAddress);
                OneTimeRequestBuilder builder =
                    new OneTimeRequestBuilder(CheckForUpdateWorker.class);
                // Only this path marks the spec expedited; the delayed path below sets an initial
                // delay and a backoff instead.
                builder.workSpec.expedited = true;
                builder.workSpec.outOfQuotaPolicy = 1;
                builder.setInputData(input);
                WorkRequestRecord workRequestRecord = builder.build();
                // Uses policy 1 where the delayed path uses 4, under the same unique name. The
                // marker is removed only after enqueuing, so later connections of this remote take
                // the delayed path.
                WorkSchedulerInstance.getInstance(context)
                    .enqueueUniqueWork(uniqueWorkName(device.getAddress()), 1, workRequestRecord);

                // clear pending marker (if it exists)
                context.getSharedPreferences("dfu_service", Context.MODE_PRIVATE).edit().remove("multi_stage_upgrade").apply();
            } else {
                // check for updates through a delayed worker
                logger.atInfo().with(LogTags.TAG, "SchdUpdateCheckRcvr")
                  .withInjectedLogSite("com/google/android/tv/dfuservice/worker/ScheduleUpdateCheckReceiver", "onReceive", 63, "ScheduleUpdateCheckReceiver.java")
                  .log("ACTION_ACL_CONNECTED, scheduling delayed worker for %s", device.getAddress());
                scheduleDelayedCheck(context, device);
            }
        } else if (Objects.equals(intent.getAction(), Intent.ACTION_BOOT_COMPLETED)
                ||
            Objects.equals(intent.getAction(), Intent.ACTION_MY_PACKAGE_REPLACED)) {
            logger.atInfo().with(LogTags.TAG, "SchdUpdateCheckRcvr")
              .withInjectedLogSite("com/google/android/tv/dfuservice/worker/ScheduleUpdateCheckReceiver", "onReceive", 68, "ScheduleUpdateCheckReceiver.java")
              .log("ACTION_BOOT_COMPLETED or ACTION_MY_PACKAGE_REPLACED, scheduling workers");
            // Every bonded device is offered, and isRemoteDevice filters out and logs the
            // non-remotes.
            for (BluetoothDevice remote : BluetoothHelper.getBondedDevices()) {
                if (isRemoteDevice(remote)) {
                    logger.atInfo().with(LogTags.TAG, "SchdUpdateCheckRcvr")
                      .withInjectedLogSite("com/google/android/tv/dfuservice/worker/ScheduleUpdateCheckReceiver", "onReceive", 74, "ScheduleUpdateCheckReceiver.java")
                      .log("scheduling delayed worker for %s", remote.getAddress());
                    scheduleDelayedCheck(context, remote);
                }
            }
        }
    }

    /**
     * Schedules a worker to run in 20 seconds
     */
    private static final void scheduleDelayedCheck(Context context, BluetoothDevice device) {
        // Initiate a job to run and check for updates.
        LinkedHashMap<String, Object> check = new LinkedHashMap<>();
        // Same keys as the expedited path, but with the flag false, so the worker sees expedited
        // as false.
        WorkDataBuilder.putValue("param_bt_address", device.getAddress(), check);
        WorkDataBuilder.putIsExpedited(/* isExpedited= */ false, check);
        WorkData remoteUpgradeWorkData = WorkDataBuilder.build(check);
        OneTimeRequestBuilder builder = new OneTimeRequestBuilder(CheckForUpdateWorker.class);
        builder.setInputData(remoteUpgradeWorkData);
        // Twenty seconds become 20000 ms.
        builder.workSpec.initialDelay = retryDelay.toMillis();
        long currentTimeMillis = System.currentTimeMillis();
        long remaining = Long.MAX_VALUE - currentTimeMillis;
        long initialDelay = builder.workSpec.initialDelay;
        // Throws only if the current time is within 20000 ms of Long.MAX_VALUE, so currentTime
        // plus the delay cannot overflow.
        if (remaining <= initialDelay) {
            throw new IllegalArgumentException("The given initial delay is too large and will cause an overflow!");
        }

        // backoff criteria, clamped to the allowed range
        builder.backoffCriteriaSet = true;
        WorkSpec workSpec = builder.workSpec;
        workSpec.backoffPolicy = 2;
        // Two minutes give 120000 ms.
        long backoffDelay = TimeUnit.MINUTES.toMillis(2L);
        if (backoffDelay > 18000000L) {
            WorkLogUtil.get();
            Log.w(WorkSpec.TAG, "Backoff delay duration exceeds maximum value");
        }
        if (backoffDelay < 10000L) {
            WorkLogUtil.get();
            Log.w(WorkSpec.TAG, "Backoff delay duration less than minimum value");
        }
        // Clamps to 10000–18000000 ms (10 s to 5 h). 120000 lies inside, so neither warning fires
        // and the value is kept.
        if (backoffDelay < 10000L) {
            backoffDelay = 10000L;
        } else if (backoffDelay > 18000000L) {
            backoffDelay = 18000000L;
        }
        workSpec.backoffDelayDuration = backoffDelay;

        WorkRequestRecord remoteUpgradeRequest = builder.build();
        // The request is enqueued under the same per-address name as the expedited path, with
        // policy 4.
        WorkSchedulerInstance.getInstance(context)
            .enqueueUniqueWork(uniqueWorkName(device.getAddress()), 4, remoteUpgradeRequest);
    }

    /** Returns true if the provided device is a remote **/
    private static final boolean isRemoteDevice(BluetoothDevice device) {
        // Null when the broadcast carried no EXTRA_DEVICE. The boot path never reaches this case,
        // because it passes entries from the bonded list.
        if (null == device) {
            // no device was provided - bailout
            logger.atError().with(LogTags.TAG, "SchdUpdateCheckRcvr")
              .withInjectedLogSite("com/google/android/tv/dfuservice/worker/ScheduleUpdateCheckReceiver", "isRemoteDevice", 115, "ScheduleUpdateCheckReceiver.java")
              .log("acl connected but no device provided");
            return false;
        }

        if (!BluetoothHelper.isRemote(device)) {
            logger.atInfo().with(LogTags.TAG, "SchdUpdateCheckRcvr")
              .withInjectedLogSite("com/google/android/tv/dfuservice/worker/ScheduleUpdateCheckReceiver", "isRemoteDevice", 120, "ScheduleUpdateCheckReceiver.java")
                .log("not a remote device: %s", device.getAddress());
            return false;
        }

        return true;
    }
}
