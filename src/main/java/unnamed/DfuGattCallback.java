/*
 * Turns GATT connection and discovery events for one device into DfuCallback calls. A successful
 * connection starts service discovery, and a successful discovery passes the GATT to
 * onServicesReady. A bad status, a disconnect or discovery failing to start reports onFailure and
 * then closes the GATT.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

public final class DfuGattCallback extends BluetoothGattCallback {
  private final DfuCallback callback;
  /**
   * Used only to put the address into log messages.
   */
  private final BluetoothDevice device; // Keep a reference to the device

  public DfuGattCallback(DfuCallback dfuCallback, BluetoothDevice device) {
    this.callback = dfuCallback;
    this.device = device;
  }

  @Override
  public final void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
    Log.d("DfuUtils", "onConnectionStateChange for " + device.getAddress() + ": status=" + status + ", newState=" + newState);
    // Any non-success status goes to the outer else, whatever newState is.
    if (status == BluetoothGatt.GATT_SUCCESS) {
      if (newState == BluetoothProfile.STATE_CONNECTED) {
        // false means the discovery request was not queued, so onServicesDiscovered will not
        // follow and the failure is reported now.
        boolean discoveryStarted = gatt.discoverServices();
        if (!discoveryStarted) {
          Log.e("DfuUtils", "Service discovery failed to start for " + device.getAddress());
          callback.onFailure(new Exception("Service discovery failed to start"));
          gatt.close(); // Clean up GATT
        }
        // Note: Actual service discovery is asynchronous. The callback.onServicesReady(gatt)
        // will be called from onServicesDiscovered if successful.
      } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
        // A disconnect with success status is still reported as a failure; other states such as
        // connecting are ignored.
        Log.w("DfuUtils", "Disconnected from " + device.getAddress() + ". Connection failed or closed.");
        callback.onFailure(new Exception("Failed to connect or disconnected unexpectedly"));
        gatt.close(); // Clean up GATT
      }
    } else {
      // Failure to connect
      Log.e("DfuUtils", "Connection failed for " + device.getAddress() + " with status: " + status);
      callback.onFailure(new Exception(IntentExtras.prefixed(status, "GATT connection failed with status: ")));
      gatt.close(); // Clean up GATT
    }
  }

  @Override
  public final void onServicesDiscovered(BluetoothGatt gatt, int status) {
    Log.d("DfuUtils", "onServicesDiscovered for " + device.getAddress() + ": status=" + status);
    if (status == BluetoothGatt.GATT_SUCCESS) {
      callback.onServicesReady(gatt);
    } else {
      Log.e("DfuUtils", "Failed to discover services for " + device.getAddress() + " with status: " + status);
      callback.onFailure(new Exception(IntentExtras.prefixed(status, "Failed to discover services with status: ")));
      gatt.close(); // Clean up GATT
    }
  }
}
