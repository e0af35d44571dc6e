/*
 * Receives what DfuGattCallback makes of a connection: the discovered GATT, or why it failed.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

public interface DfuCallback {
  void onServicesReady(BluetoothGatt gatt);

  void onFailure(Exception e);
}
