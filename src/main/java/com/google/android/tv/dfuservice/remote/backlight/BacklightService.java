/*
 * Foreground service that applies a backlight mode to every Bluetooth device currently connected
 * over GATT. Each start command posts a notification and enters the foreground. It then tears down
 * any manager left by a previous start and builds a fresh BacklightDeviceManager. Next it opens
 * one GATT connection per connected device, each with a callback bound to the new manager and the
 * requested mode. When no device is connected, the manager's completion runnable runs directly.
 */
package com.google.android.tv.dfuservice.remote.backlight;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.drawable.Icon;
import android.os.IBinder;

import com.google.android.tv.dfuservice.R;

import java.util.List;

import unnamed.BacklightDeviceManager;
import unnamed.BacklightGattCallback;
import unnamed.ConnectionBuilder;
import unnamed.ConnectionList;
import unnamed.Connections;
import unnamed.DfuTaskRunnable;
import unnamed.Logger;
import unnamed.NotificationHelper;

public class BacklightService extends Service {

  /**
   * Replaced on each start command; the previous instance is closed before a new one is stored.
   */
  private BacklightDeviceManager deviceManager;
  private NotificationHelper notificationHelper;

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    notificationHelper = new NotificationHelper(this);
  }

  @Override
  public final int onStartCommand(Intent intent, int unusedFlags, int startId) {
    // A sticky restart after the process was killed delivers no intent, so the default mode holds.
    int mode = intent == null ? 2 : intent.getIntExtra("BACKLIGHT_MODE", 2);
    NotificationHelper helper = this.notificationHelper;
    // The channel is created again on every start, and the foreground notification below is posted
    // on this same channel id.
    NotificationChannel channel =
        new NotificationChannel("Backlight", "Backlight", NotificationManager.IMPORTANCE_DEFAULT);
    helper.notificationManager.createNotificationChannel(channel);
    Context context = helper.context;
    // Must run soon after the receiver's startForegroundService call; the connected-device type
    // matches the Bluetooth work that follows.
    startForeground(
        2,
        new Notification.Builder(context, "Backlight")
            .setContentTitle(context.getString(R.string.settings_notif_backlight_channel_name))
            .setSmallIcon(Icon.createWithResource(context, R.drawable.ic_remote_fmr_24dp))
            .build(),
        ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);

    BacklightDeviceManager oldManager = this.deviceManager;
    // Marks the old manager closed under its own lock, drops its pending handler work, and closes
    // each of its GATT connections, so old connections are released before new ones open.
    if (oldManager != null) {
      synchronized (oldManager) {
        oldManager.completed = true;
      }
      oldManager.handler.removeCallbacksAndMessages(null);
      List gatts = oldManager.gatts;
      int gattCount = gatts.size();
      for (int i = 0; i < gattCount; i++) {
        ((BluetoothGatt) gatts.get(i)).close();
      }
    }

    // The completion runnable is built with this start's id.
    BacklightDeviceManager manager =
        new BacklightDeviceManager(this, new DfuTaskRunnable(this, startId, 0));
    this.deviceManager = manager;
    Logger managerLogger = BacklightDeviceManager.logger;
    managerLogger.atDebug()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/remote/backlight/BacklightDeviceManager",
            "locate",
            65,
            "BacklightDeviceManager.java")
        .log("Backlight mode: %s", mode);
    Context managerContext = manager.context;
    List<BluetoothDevice> connectedDevices =
        managerContext.getSystemService(BluetoothManager.class)
            .getConnectedDevices(BluetoothProfile.GATT);
    // The count is read back below to choose between the empty path and the connect path.
    manager.targetCount = connectedDevices.size();
    managerLogger.atInfo()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/remote/backlight/BacklightDeviceManager",
            "locate",
            71,
            "BacklightDeviceManager.java")
        .log("Backlight service for %d devices", manager.targetCount);
    int deviceCount = manager.targetCount;
    // With no devices there is nothing to wait for, so gatts becomes the empty list and completion
    // runs at once.
    if (deviceCount == 0) {
      manager.gatts = ConnectionList.EMPTY;
      manager.completionCallback.run();
    } else {
      ConnectionBuilder builder = Connections.builderWithExpectedSize(deviceCount);
      for (BluetoothDevice device : connectedDevices) {
        // autoConnect is false, so each connectGatt makes a direct connection attempt; every
        // callback shares this manager and mode.
        builder.add(
            device.connectGatt(managerContext, false, new BacklightGattCallback(manager, mode)));
      }
      manager.gatts = builder.build();
    }

    // START_STICKY asks the system to recreate the service after it is killed.
    return START_STICKY;
  }
}
