/*
 * Drives BacklightService through its broadcast receiver against Robolectric's Bluetooth shadows.
 * Fake remotes advertise the backlight service, and answer plays the remote's part: it accepts the
 * session, checks the mode written, and notifies a mode back. The tests check the foreground
 * notification, the bytes written, and when the service stops itself, which happens only once
 * every remote found has finished.
 */
package com.google.android.tv.dfuservice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;

import com.google.android.tv.dfuservice.remote.backlight.BacklightBroadcastReceiver;
import com.google.android.tv.dfuservice.remote.backlight.BacklightService;

import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import unnamed.BacklightDeviceManager;

public class BacklightTest extends RemoteTestBase {
  /**
   * The mode characteristic carries the mode in its third byte, both in the service's writes and
   * in the remote's notifications.
   */
  private static final UUID MODE = UUID.fromString("A2B38B6A-5A21-4F05-BC7D-AF01F617B664");
  /**
   * The standard Client Characteristic Configuration descriptor; the characteristic needs it
   * before its notifications can be switched on.
   */
  private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

  private BluetoothGattService backlightService() {
    BluetoothGattService service = service(BacklightDeviceManager.serviceUuid,
        MODE, WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY, null);
    service.getCharacteristic(MODE).addDescriptor(
        new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
    return service;
  }

  /** The remote accepts the session, enables notifications, takes the mode and reports it. */
  private void answer(BluetoothDevice device, int mode, int reported) {
    BluetoothGatt gatt = gatt(device);
    BluetoothGattService service = backlightService();
    // The shadow must allow notifications on MODE, or switching them on from the service would
    // fail.
    shadowOf(gatt).allowCharacteristicNotification(service.getCharacteristic(MODE));
    accept(device, service);
    // The mode sits at index 2 of a 3-byte write, with the first two bytes 0.
    assertArrayEquals(new byte[] {0, 0, (byte) mode}, shadowOf(gatt).getLatestWrittenBytes());
    report(gatt, reported);
  }

  /** The remote notifies the mode it has now. */
  private static void report(BluetoothGatt gatt, int mode) {
    // Calls the GATT callback directly, as if the remote had sent a notification.
    shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt,
        gatt.getService(BacklightDeviceManager.serviceUuid).getCharacteristic(MODE),
        new byte[] {0, 0, (byte) mode});
  }

  private ServiceController<BacklightService> start(Intent intent) {
    return broadcast(intent, BacklightBroadcastReceiver.class, BacklightService.class);
  }

  @Test
  public void broadcastWritesModeToEveryRemoteThenStops() {
    BluetoothDevice first = remote("00:11:22:33:44:01", BacklightDeviceManager.serviceUuid);
    BluetoothDevice second = remote("00:11:22:33:44:02", BacklightDeviceManager.serviceUuid);
    ServiceController<BacklightService> controller = start(new Intent().putExtra("BACKLIGHT_MODE", 1));
    Notification shown = shadowOf(controller.get()).getLastForegroundNotification();
    assertEquals("Backlight", shown.getChannelId());
    assertEquals(app.getString(R.string.settings_notif_backlight_channel_name),
        shown.extras.getString(Notification.EXTRA_TITLE));

    answer(first, 1, 1);
    idle();
    // One of two remotes has reported, so the service keeps running; it stops only after the
    // second one.
    assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    answer(second, 1, 1);
    idle();
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    // Once the service stops, the first remote's GATT link is closed too.
    assertTrue(shadowOf(gatt(first)).isClosed());
  }

  @Test
  public void autoModeSendsTimeOfDayWhenTheRemoteAsksForIt() {
    BluetoothDevice only = remote("00:11:22:33:44:03", BacklightDeviceManager.serviceUuid);
    // With no BACKLIGHT_MODE extra, answer expects mode 2 to be written, which the test's name
    // calls auto mode.
    ServiceController<BacklightService> controller = start(new Intent());
    answer(only, 2, 2);
    idle();
    // After the remote reports mode 2, the service's next write starts with byte 1, the
    // time-of-day message the test is named for.
    assertEquals(1, shadowOf(gatt(only)).getLatestWrittenBytes()[0]);
    assertFalse(shadowOf(controller.get()).isStoppedBySelf());
    // Reporting mode 0 ends that remote's session, and with no remote left the service stops.
    report(gatt(only), 0);
    idle();
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());
  }

  @Test
  public void noRemoteStopsAtOnce() {
    ServiceController<BacklightService> controller = start(new Intent());
    idle();
    assertTrue(shadowOf(controller.get()).isStoppedBySelf());

    // After its process is killed, the system recreates the sticky service with no intent.
    BacklightService restarted = Robolectric.buildService(BacklightService.class).create().get();
    // Returns START_STICKY even for a null intent; the final argument is the start id.
    assertEquals(Service.START_STICKY, restarted.onStartCommand(null, 0, 2));
    idle();
    // With no intent and no remote, the recreated service stops itself too.
    assertTrue(shadowOf(restarted).isStoppedBySelf());
  }
}
