package com.google.android.tv.dfuservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.BackendConfigState;
import unnamed.LoggerBackends;

/**
 * Shared setup of the tests: the app as Robolectric starts it from the manifest, shadow remotes
 * that are bonded and connected, and the remote's side of a GATT session.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RemoteTestBase {
  protected static final int READ = BluetoothGattCharacteristic.PROPERTY_READ;
  protected static final int WRITE = BluetoothGattCharacteristic.PROPERTY_WRITE;

  private final Set<BluetoothDevice> bonded = new HashSet<>();

  protected final Application app = RuntimeEnvironment.getApplication();

  /** The app configures logging once per process; each test starts a new application. */
  @After
  public void resetLogging() {
    BackendConfigState.configured.set(false);
    LoggerBackends.backendRef.set(null);
  }

  /** A bonded, connected LE remote (peripheral class) offering the given GATT services. */
  protected BluetoothDevice remote(String address, UUID... services) {
    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
    shadowOf(device).setName("Remote " + address);
    shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_LE);
    shadowOf(device).setConnected(true);
    shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(
        BluetoothClass.class, ClassParameter.from(int.class, BluetoothClass.Device.Major.PERIPHERAL)));
    ParcelUuid[] uuids = new ParcelUuid[services.length];
    for (int i = 0; i < services.length; i++) {
      uuids[i] = new ParcelUuid(services[i]);
    }
    shadowOf(device).setUuids(uuids);
    bonded.add(device);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(bonded);
    shadowOf(app.getSystemService(BluetoothManager.class))
        .addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device);
    return device;
  }

  /** A GATT service; characteristics come as uuid, properties, value (null for none). */
  protected static BluetoothGattService service(UUID uuid, Object... characteristics) {
    BluetoothGattService service =
        new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    for (int i = 0; i < characteristics.length; i += 3) {
      BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
          (UUID) characteristics[i], (Integer) characteristics[i + 1], 0);
      if (characteristics[i + 2] != null) {
        characteristic.setValue((byte[]) characteristics[i + 2]);
      }
      service.addCharacteristic(characteristic);
    }
    return service;
  }

  /** The latest GATT session the app opened to the device, once it has opened one. */
  protected BluetoothGatt gatt(BluetoothDevice device) {
    waitFor(() -> !shadowOf(device).getBluetoothGatts().isEmpty());
    List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
    return gatts.get(gatts.size() - 1);
  }

  /** The remote accepts the app's connection and offers the services for discovery. */
  protected BluetoothGatt accept(BluetoothDevice device, BluetoothGattService... services) {
    BluetoothGatt gatt = gatt(device);
    for (BluetoothGattService service : services) {
      shadowOf(gatt).addDiscoverableService(service);
    }
    shadowOf(device).simulateGattConnectionChange(
        BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
    return gatt;
  }

  /** Sends the broadcast to the receiver as Android does, then runs the service it started. */
  protected <T extends Service> ServiceController<T> broadcast(
      Intent intent, Class<?> receiver, Class<T> service) {
    app.sendBroadcast(intent.setClass(app, receiver));
    idle();
    Intent started = shadowOf(app).getNextStartedService();
    assertEquals(service.getName(), started.getComponent().getClassName());
    return Robolectric.buildService(service, started).create().startCommand(0, 1);
  }

  protected static String title(Activity activity) {
    return ((TextView) activity.findViewById(R.id.fullscreen_title)).getText().toString();
  }

  /** The notification the app has posted under the id, or null. */
  protected Notification posted(int id) {
    return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /** Runs the main looper until the condition holds; work on other threads runs in real time. */
  protected static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 5000;
    while (true) {
      idle();
      if (condition.getAsBoolean()) {
        return;
      }
      assertTrue("timed out", System.currentTimeMillis() < end);
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }
}
