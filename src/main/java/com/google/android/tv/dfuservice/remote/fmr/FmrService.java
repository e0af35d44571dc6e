/*
 * Foreground service for Find My Remote. On each start it shows a notification in the INVISIBLE
 * state and closes any device manager from an earlier start. It then opens a GATT connection to
 * every connected Bluetooth device, each with a callback carrying the requested activate mode.
 * With no devices it posts the ERROR state and completes immediately; otherwise it also schedules
 * a step on the manager's handler two seconds later. Every start ends by briefly waking the
 * screen.
 */
package com.google.android.tv.dfuservice.remote.fmr;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;

import java.util.List;

import unnamed.ConnectionBuilder;
import unnamed.ConnectionList;
import unnamed.Connections;
import unnamed.DfuTaskRunnable;
import unnamed.FmrDeviceManager;
import unnamed.FmrGattCallback;
import unnamed.FmrNotificationFactory;
import unnamed.FmrState;
import unnamed.Logger;
import unnamed.LoggerFactory;
import unnamed.StepRunnable;

public class FmrService extends Service {
  /**
   * Replaced on each start; the previous manager is closed first, so only the newest manager's
   * connections stay open.
   */
  private FmrDeviceManager deviceManager;
  private static final LoggerFactory logger =
      LoggerFactory.forName("com/google/android/tv/dfuservice/remote/fmr/FmrService");
  public final Handler handler = new Handler();
  private FmrNotificationFactory notificationFactory;

  /**
   * Used by FmrBroadcastReceiver; the "activate" key must match the one read in onStartCommand.
   */
  public static Intent createStartIntent(Context context, int mode) {
    return new Intent(context, FmrService.class).putExtra("activate", mode);
  }

  @Override
  public final IBinder onBind(Intent intent) {
    return null;
  }

  @Override
  public final void onCreate() {
    super.onCreate();
    notificationFactory = new FmrNotificationFactory(this);
  }

  @Override
  public final int onStartCommand(Intent intent, int unusedFlags, int startId) {
    // A sticky restart after the process was killed delivers no intent, so the default mode holds.
    int mode = intent == null ? 1 : intent.getIntExtra("activate", 1);

    // Called first because the receiver started this service with startForegroundService. Id 1
    // differs from the backlight service's id 2, so the two notifications do not replace each
    // other.
    startForeground(
        1,
        notificationFactory.createNotification(FmrState.INVISIBLE),
        ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE);

    FmrDeviceManager oldManager = this.deviceManager;
    // Same teardown as the backlight service: mark the old manager closed under its lock, clear
    // its handler queue, and close every GATT connection it opened.
    if (oldManager != null) {
      synchronized (oldManager) {
        oldManager.closed = true;
      }
      oldManager.handler.removeCallbacksAndMessages(null);
      List gatts = oldManager.gatts;
      int gattCount = gatts.size();
      for (int i = 0; i < gattCount; i++) {
        ((BluetoothGatt) gatts.get(i)).close();
      }
    }
    FmrDeviceManager manager =
        new FmrDeviceManager(this, notificationFactory, new DfuTaskRunnable(this, startId, 2));
    this.deviceManager = manager;
    Logger managerLogger = FmrDeviceManager.logger;
    managerLogger.atDebug()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/remote/fmr/FmrDeviceManager",
            "locate",
            73,
            "FmrDeviceManager.java")
        .log("Locate: %s", mode);
    Context managerContext = manager.context;
    List<BluetoothDevice> connectedDevices =
        managerContext.getSystemService(BluetoothManager.class)
            .getConnectedDevices(BluetoothProfile.GATT);
    manager.deviceCount = connectedDevices.size();
    managerLogger.atInfo()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/remote/fmr/FmrDeviceManager",
            "locate",
            79,
            "FmrDeviceManager.java")
        .log("FMR scheduled for %d devices", manager.deviceCount);
    int deviceCount = manager.deviceCount;
    // No device to locate, so the notification shows ERROR and completion runs at once.
    if (deviceCount == 0) {
      manager.gatts = ConnectionList.EMPTY;
      manager.notificationFactory.postState(FmrState.ERROR);
      manager.onComplete.run();
    } else {
      ConnectionBuilder builder = Connections.builderWithExpectedSize(deviceCount);
      // Posted before connecting, to run 2000 ms from now on the manager's handler. A later start
      // removes it through removeCallbacksAndMessages when it closes this manager.
      manager.handler.postDelayed(new StepRunnable(manager, 15), 2000L);
      for (BluetoothDevice device : connectedDevices) {
        builder.add(
            device.connectGatt(managerContext, false, new FmrGattCallback(manager, mode)));
      }
      manager.gatts = builder.build();
    }

    // Runs on both paths, including when no devices were found.
    wakeUp();
    return START_STICKY;
  }

  /**
   * Acquires a screen-bright wake lock that also turns the screen on. Its 1500 ms timeout lets it
   * release itself without an explicit release call.
   */
  private void wakeUp() {
    PowerManager powerManager = getSystemService(PowerManager.class);
    logger.atInfo()
        .withInjectedLogSite(
            "com/google/android/tv/dfuservice/remote/fmr/FmrService",
            "wakeUp",
            65,
            "FmrService.java")
        .log("Waking up device");
    @SuppressWarnings("deprecation")
    PowerManager.WakeLock wakeLock =
        powerManager.newWakeLock(
            PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
            "dfuservice:FindMyRemote");
    wakeLock.acquire(1500L);
  }
}
