/*
 * One remote's find-my-remote session: connect, discover, write the alert level (the activate
 * mode) to the alert characteristic, then close. The last remote to finish posts the outcome and
 * completes the round.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

/**
 * Handles one remote's GATT events in order. A successful connection starts service discovery,
 * discovery writes the mode as one byte to the alert characteristic, and the write's answer ends
 * the session. Every failure, and the answer itself, goes through finish. finish closes the GATT
 * and counts this remote on the shared FmrDeviceManager. Only the call that raises count to
 * deviceCount while closed is still false posts the notification state and runs onComplete.
 */
public final class FmrGattCallback extends BluetoothGattCallback {
  private final FmrDeviceManager manager;
  private final int mode;

  public FmrGattCallback(FmrDeviceManager manager, int mode) {
    this.manager = manager;
    this.mode = mode;
  }

  @Override
  public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    // A bad status, any state other than connected, or a refused discovery each finish the session
    // as not written.
    if (status != BluetoothGatt.GATT_SUCCESS
        || newState != BluetoothProfile.STATE_CONNECTED
        || !gatt.discoverServices()) {
      finish(gatt, false);
    }
  }

  @Override
  public void onServicesDiscovered(BluetoothGatt gatt, int status) {
    BluetoothGattService service = gatt.getService(FmrConstants.serviceUuid);
    BluetoothGattCharacteristic alert =
        service == null ? null : service.getCharacteristic(FmrConstants.alertCharacteristic);
    if (status != BluetoothGatt.GATT_SUCCESS
        || alert == null
        || !alert.setValue(new byte[] {(byte) mode})
        || !gatt.writeCharacteristic(alert)) {
      finish(gatt, false);
    }
  }

  @Override
  public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    finish(gatt, status == BluetoothGatt.GATT_SUCCESS);
  }

  private void finish(BluetoothGatt gatt, boolean written) {
    gatt.close();
    // The lock guards counters shared by all sessions of the round, and one successful write makes
    // the whole round succeed. With deviceCount 2, the first finish raises count to 1 and returns;
    // the second raises it to 2 and goes on.
    synchronized (manager) {
      manager.succeeded |= written;
      if (manager.closed || ++manager.count != manager.deviceCount) {
        return;
      }
      manager.closed = true;
    }
    // Drops pending handler work, such as the two-second step, because the round has ended.
    manager.handler.removeCallbacksAndMessages(null);
    FmrDeviceManager.logger.atInfo()
        .withInjectedLogSite("com/google/android/tv/dfuservice/remote/fmr/FmrDeviceManager", "finish", 0, "FmrDeviceManager.java")
        .log("FMR done, mode %d, written %b", mode, manager.succeeded);
    // With no successful write the state is ERROR. With success, mode 1 gives RINGING and any
    // other mode gives INVISIBLE, which has no text.
    manager.notificationFactory.postState(
        !manager.succeeded ? FmrState.ERROR : mode == 1 ? FmrState.RINGING : FmrState.INVISIBLE);
    manager.onComplete.run();
  }
}
