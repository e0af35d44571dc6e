/*
 * A GATT connection that writes queued requests one at a time: each waits for the remote's write
 * answer before the next goes out, a refused write is tried again while its retryCount lasts, and
 * subclasses hear of each request that is done or has failed.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayDeque;

public abstract class GattClient extends BluetoothGattCallback {
  public BluetoothGatt gatt;
  public boolean connected;
  private final ArrayDeque<GattRequest> queue = new ArrayDeque<>();
  private GattRequest current;

  public final boolean isConnected() {
    return connected && gatt != null;
  }

  public final void enqueue(BluetoothGatt gatt, GattRequest request) {
    queue.add(request);
    if (current == null) {
      next(gatt);
    }
  }

  /** Drops every request that has not been answered yet. */
  protected final void clearQueue() {
    queue.clear();
    current = null;
  }

  private void next(BluetoothGatt gatt) {
    current = queue.poll();
    if (current != null && !write(gatt, current)) {
      onCharacteristicWrite(gatt, null, BluetoothGatt.GATT_FAILURE);
    }
  }

  private static boolean write(BluetoothGatt gatt, GattRequest request) {
    BluetoothGattService service = gatt.getService(request.serviceUuid);
    BluetoothGattCharacteristic characteristic =
        service == null ? null : service.getCharacteristic(request.characteristicUuid);
    return characteristic != null
        && characteristic.setValue(request.value)
        && gatt.writeCharacteristic(characteristic);
  }

  @Override
  public void onCharacteristicWrite(
      BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
    GattRequest request = current;
    if (request == null) {
      return;
    }
    if (status == BluetoothGatt.GATT_SUCCESS) {
      current = null;
      onRequestDone(gatt, request);
      if (current == null) {
        next(gatt);
      }
    } else if (request.retryCount > 0) {
      request.retryCount--;
      if (!write(gatt, request)) {
        onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_FAILURE);
      }
    } else {
      clearQueue();
      onRequestFailed(gatt, request, status);
    }
  }

  protected abstract void onRequestDone(BluetoothGatt gatt, GattRequest request);

  protected abstract void onRequestFailed(BluetoothGatt gatt, GattRequest request, int status);
}
