/*
 * Robolectric tests of the find-my-remote path. A broadcast to FmrBroadcastReceiver starts
 * FmrService, which opens a GATT session to a bonded remote that lists the find-my-remote service
 * UUID. The service writes a one-byte value to the alert characteristic, shows the outcome in
 * notification id 1, and then stops itself. The remote's side is played through the RemoteTestBase
 * helpers, and idleFor moves the main looper's clock forward to reach the service's delayed steps
 * and timeouts.
 */
package com.google.android.tv.dfuservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;

import com.google.android.tv.dfuservice.remote.fmr.FmrBroadcastReceiver;
import com.google.android.tv.dfuservice.remote.fmr.FmrService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import unnamed.FmrConstants;

public class FindMyRemoteTest extends RemoteTestBase {
  /**
   * Gives null when the notification carries no EXTRA_TEXT, so a posted notification without text
   * can be asserted with assertNull.
   */
  private String text(Notification notification) {
    CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
    return text == null ? null : text.toString();
  }

  /**
   * Sends the intent through the receiver, checks that FmrService is the service started, and
   * returns its controller already created and started with start id 1.
   */
  private ServiceController<FmrService> start(Intent intent) {
    return broadcast(intent, FmrBroadcastReceiver.class, FmrService.class);
  }

  @Test
  public void alertStartsThenStopsAndServiceStops() {
    BluetoothDevice device = remote("00:11:22:33:55:01", FmrConstants.serviceUuid);
    // An intent without an "activate" extra turns the alert on, so the write checked below is the
    // single byte 1.
    ServiceController<FmrService> start = start(new Intent());
    BluetoothGatt gatt = accept(device, service(FmrConstants.serviceUuid,
        FmrConstants.alertCharacteristic, WRITE, null));
    assertArrayEquals(new byte[] {1}, shadowOf(gatt).getLatestWrittenBytes());
    assertEquals(app.getString(R.string.settings_fmr_ringing), text(posted(1)));
    assertEquals(R.drawable.ic_remote_fmr_24dp, posted(1).getSmallIcon().getResId());
    // A plain idle() is not enough for the service to stop; only after a further 1000 ms of looper
    // time has it stopped itself, so the stop is posted with a delay.
    idle();
    assertFalse(shadowOf(start.get()).isStoppedBySelf());
    idleFor(1000);
    assertTrue(shadowOf(start.get()).isStoppedBySelf());

    // With "activate" set to 0, a new session is opened and accept() returns it as the latest one,
    // so its last write must be the byte 0.
    ServiceController<FmrService> stop = start(new Intent().putExtra("activate", 0));
    BluetoothGatt second = accept(device, service(FmrConstants.serviceUuid,
        FmrConstants.alertCharacteristic, WRITE, null));
    assertArrayEquals(new byte[] {0}, shadowOf(second).getLatestWrittenBytes());
    // The stop request still leaves a notification under id 1, but one with no text; a missing
    // notification would throw here.
    assertNull(text(posted(1)));
    idleFor(1000);
    assertTrue(shadowOf(stop.get()).isStoppedBySelf());
  }

  @Test
  public void remoteThatNeverAnswersEndsInErrorAfterTwoSeconds() {
    BluetoothDevice device = remote("00:11:22:33:55:02", FmrConstants.serviceUuid);
    ServiceController<FmrService> start = start(new Intent());
    // gatt() only waits for the session to open and never reports a connection, so the service is
    // left without an answer until its 2000 ms limit closes the session.
    BluetoothGatt gatt = gatt(device);
    idleFor(2000);
    assertTrue(shadowOf(gatt).isClosed());
    assertEquals(app.getString(R.string.settings_fmr_error), text(posted(1)));
    idleFor(1000);
    assertTrue(shadowOf(start.get()).isStoppedBySelf());
  }

  @Test
  public void remoteWithoutAlertShowsError() {
    BluetoothDevice device = remote("00:11:22:33:55:03", FmrConstants.serviceUuid);
    start(new Intent());
    // The remote offers the right service but no alert characteristic, which the service treats as
    // an error.
    accept(device, service(FmrConstants.serviceUuid));
    assertEquals(app.getString(R.string.settings_fmr_error), text(posted(1)));
  }

  @Test
  public void stickyRestartWithoutIntentShowsErrorWhenNoRemote() {
    // Calls onStartCommand with a null intent, as happens on a sticky restart. No remote is bonded
    // in this test, so the service can only report the error.
    FmrService restarted = Robolectric.buildService(FmrService.class).create().get();
    assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 1));
    assertEquals(app.getString(R.string.settings_fmr_error), text(posted(1)));
  }
}
