/*
 * Tests of the firmware update screens against a remote that offers the OTA service. That service
 * has a control characteristic for writes and notifications and a data characteristic written
 * without response. After RemoteDfuActivity sends the whole image, the remote's verdict is
 * injected as a one-byte notification on the control characteristic: 0 means success and anything
 * else is an error. The tests also check that failed attempts are counted in the "dfu_service"
 * preferences, that a silent remote or a lost connection ends in an error, and which screen
 * follows each button of the confirmation dialog.
 */
package com.google.android.tv.dfuservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.google.android.tv.dfuservice.ui.RemoteDfuActivity;
import com.google.android.tv.dfuservice.ui.RemoteDfuConfirmationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.DeviceInfo;
import unnamed.DfuPrefs;
import unnamed.OtaGattUuids;
import unnamed.PnpId;
import unnamed.Version;

public class FirmwareUpdateTest extends RemoteTestBase {
  /**
   * A single address is shared, so both screens in the failure test write to the same
   * failed-attempt key.
   */
  private static final String ADDRESS = "00:11:22:33:77:01";

  /**
   * Device info for a supported remote on 2.39 with 2.40 available; every screen here reads it
   * from the "extra-device-info" extra.
   */
  private static DeviceInfo info() {
    DeviceInfo info = new DeviceInfo("Remote", ADDRESS);
    info.pnpId = new PnpId(0x248a, 0x8266);
    info.currentVersion = new Version(2, 39);
    info.availableUpdate = new Version(2, 40);
    return info;
  }

  /**
   * Control takes writes and notifies results back. Data takes the image with
   * write-without-response.
   */
  private static BluetoothGattService otaService() {
    return service(OtaGattUuids.SERVICE,
        OtaGattUuids.CONTROL_CHARACTERISTIC, WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, null,
        OtaGattUuids.DATA_CHARACTERISTIC, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, null);
  }

  /** Runs the update screen up to the point where the remote has the whole image. */
  private BluetoothGatt transfer(RemoteDfuActivity activity, BluetoothDevice device) {
    // Lets the activity open its GATT session before the remote accepts. The following
    // idleFor(1000) gives the image writes time to finish, so progress reaches 100.
    idle();
    BluetoothGatt gatt = accept(device, otaService());
    idleFor(1000);
    assertEquals(100, activity.progressBar.getProgress());
    return gatt;
  }

  /**
   * Feeds the result byte through the app's own GATT callback, as if the remote had notified it,
   * then runs whatever that posts to the main looper.
   */
  private static void remoteAnswers(BluetoothGatt gatt, int result) {
    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt,
        gatt.getService(OtaGattUuids.SERVICE).getCharacteristic(OtaGattUuids.CONTROL_CHARACTERISTIC),
        new byte[] {(byte) result});
    idle();
  }

  /**
   * setup() takes the activity through create, start and resume, so it begins the update at once.
   */
  private RemoteDfuActivity updateScreen() {
    return Robolectric.buildActivity(RemoteDfuActivity.class,
        new Intent().putExtra("extra-device-info", info())).setup().get();
  }

  @Test
  public void updateSucceedsAndShowsDone() {
    BluetoothDevice device = remote(ADDRESS);
    RemoteDfuActivity activity = updateScreen();
    BluetoothGatt gatt = transfer(activity, device);
    // The session stays open after the transfer until the remote answers; success closes it (see
    // below).
    assertFalse(shadowOf(gatt).isClosed());
    remoteAnswers(gatt, 0);
    assertEquals(View.VISIBLE, activity.checkIcon.getVisibility());
    assertEquals(app.getString(R.string.settings_remote_update), title(activity));
    assertTrue(shadowOf(gatt).isClosed());
    // The done screen finishes itself within 2500 ms.
    idleFor(2500);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void remoteErrorShowsErrorAndCountsTheFailedAttempt() {
    BluetoothDevice device = remote(ADDRESS);
    RemoteDfuActivity activity = updateScreen();
    remoteAnswers(transfer(activity, device), 1);
    assertEquals(app.getString(R.string.settings_dfu_error), title(activity));
    assertEquals(View.GONE, activity.checkIcon.getVisibility());

    // A second screen for the same remote fails as well. Two failures against update 2.40 leave
    // the stored value "v2.40|2", which holds the version and the count.
    RemoteDfuActivity again = updateScreen();
    remoteAnswers(transfer(again, device), 1);
    assertEquals("v2.40|2", app.getSharedPreferences("dfu_service", 0)
        .getString(DfuPrefs.failedAttemptKey(ADDRESS), ""));
  }

  @Test
  public void lostConnectionSilentRemoteAndRefusedWritesShowError() {
    BluetoothDevice device = remote(ADDRESS);
    RemoteDfuActivity lost = updateScreen();
    idle();
    // Status 133 with state 0 reports the connection as lost before the remote ever accepted.
    shadowOf(device).simulateGattConnectionChange(133, 0);
    idle();
    assertEquals(app.getString(R.string.settings_dfu_error), title(lost));

    RemoteDfuActivity silent = updateScreen();
    transfer(silent, device);
    // The wait for the remote's answer after the image is sent runs out between 299000 and 300000
    // ms of looper time, so the progress bar is still up at the first check.
    idleFor(299000);
    assertEquals(View.VISIBLE, silent.progressBar.getVisibility());
    idleFor(1000);
    assertEquals(app.getString(R.string.settings_dfu_error), title(silent));

    RemoteDfuActivity refused = updateScreen();
    idle();
    // Makes every characteristic write on the session fail before the remote accepts, so the first
    // write of the transfer is refused.
    shadowOf(gatt(device)).setWriteCharacteristicResult(BluetoothGatt.GATT_FAILURE);
    accept(device, otaService());
    idleFor(1000);
    assertEquals(app.getString(R.string.settings_dfu_error), title(refused));
  }

  /**
   * Opens the confirmation screen, finds its dialog by the tag "dfu-confirm" and clicks the given
   * button. Either button finishes the activity.
   */
  private RemoteDfuConfirmationActivity confirm(int button) {
    remote(ADDRESS);
    RemoteDfuConfirmationActivity activity = Robolectric.buildActivity(
        RemoteDfuConfirmationActivity.class,
        new Intent().putExtra("extra-device-info", info())).setup().get();
    Fragment dialog = activity.getFragmentManager().findFragmentByTag("dfu-confirm");
    ((Button) dialog.getView().findViewById(button)).performClick();
    assertTrue(activity.isFinishing());
    return activity;
  }

  @Test
  public void confirmationHandsContinueOnAndCancelStops() {
    // Continue starts RemoteDfuActivity and passes the same device info on.
    Intent next = shadowOf(confirm(R.id.button_continue)).getNextStartedActivity();
    assertEquals(RemoteDfuActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(ADDRESS, ((DeviceInfo) next.getParcelableExtra("extra-device-info")).deviceAddress);

    // Cancel finishes without starting anything.
    assertNull(shadowOf(confirm(R.id.button_cancel)).getNextStartedActivity());
  }
}
