/*
 * Tests of the background update check run by WorkManager. A boot broadcast enqueues unique work
 * named "DFU_SERVICE_UPDATE_CHECK_" plus the remote's address. Once the test driver releases it,
 * the work reads the remote's device information and posts notification id 3, which opens the
 * confirmation screen. A stored multi-stage upgrade flag makes an ACL connection go straight on to
 * the update instead of asking first.
 */
package com.google.android.tv.dfuservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.google.android.tv.dfuservice.ui.RemoteDfuConfirmationActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import unnamed.BaseApplication;

public class ScheduledCheckTest extends RemoteTestBase {
  private static final String ADDRESS = "00:11:22:33:88:01";

  @Before
  public void startWorkManager() {
    // Uses the app's own worker factory so that workers are built as in the app, and a synchronous
    // executor so that work runs on the calling thread.
    WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder()
        .setWorkerFactory(((BaseApplication) app).getWorkManagerConfiguration().getWorkerFactory())
        .setExecutor(new SynchronousExecutor())
        .build());
  }

  /**
   * Asserts that exactly one work item exists under the unique name, so a duplicate schedule would
   * fail here.
   */
  private WorkInfo scheduled() throws Exception {
    List<WorkInfo> infos = WorkManager.getInstance(app)
        .getWorkInfosForUniqueWork("DFU_SERVICE_UPDATE_CHECK_" + ADDRESS).get();
    assertEquals(1, infos.size());
    return infos.get(0);
  }

  @Test
  public void bootSchedulesCheckThatPostsUpdateNotification() throws Exception {
    BluetoothDevice device = remote(ADDRESS);
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    idle();
    WorkInfo work = scheduled();
    assertEquals(WorkInfo.State.ENQUEUED, work.getState());

    // Marks the initial delay as met so the enqueued work runs now, without waiting.
    WorkManagerTestInitHelper.getTestDriver(app).setInitialDelayMet(work.getId());
    // A remote on V2.39 lacks the bundled 2.40, so the check ends in the update notification.
    accept(device, UpdateCheckTest.deviceInfoServices("V2.39", READ));
    idle();
    Notification notification = posted(3);
    assertNotNull(notification);
    assertEquals(RemoteDfuConfirmationActivity.class.getName(), shadowOf(
        notification.contentIntent).getSavedIntent().getComponent().getClassName());
    assertEquals(WorkInfo.State.SUCCEEDED, scheduled().getState());
  }

  @Test
  public void reconnectAfterMultiStageUpgradeStartsTheUpdateAtOnce() throws Exception {
    BluetoothDevice device = remote(ADDRESS);
    // The flag holds the address of the remote that is partway through a staged upgrade.
    app.getSharedPreferences("dfu_service", 0).edit().putString("multi_stage_upgrade", ADDRESS).commit();
    app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED)
        .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    idle();
    // The flag is cleared as soon as the connection broadcast is handled, before the remote
    // answers.
    assertNull(app.getSharedPreferences("dfu_service", 0).getString("multi_stage_upgrade", null));

    accept(device, UpdateCheckTest.deviceInfoServices("V1.80", READ));
    idle();
    // A second GATT session with no notification posted shows that the update started at once. The
    // work is still RUNNING while that update goes on.
    assertEquals(2, shadowOf(device).getBluetoothGatts().size());
    assertNull(posted(3));
    assertEquals(WorkInfo.State.RUNNING, scheduled().getState());
  }
}
