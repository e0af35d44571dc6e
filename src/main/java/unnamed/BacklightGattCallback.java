/*
 * Runs one backlight GATT session as a chain of callbacks: connect, discover services, find the
 * backlight characteristic, enable notifications through its descriptor, then write a three-byte
 * value. A failure at any step, and most final events, end in close. close closes the GATT and
 * increments the owner's shared count under the owner's lock, and the session that brings the
 * count to targetCount runs completionCallback. In mode 2, a notification whose third byte is 2
 * rewrites the descriptor, and the write that follows carries the time of day.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;

public final class BacklightGattCallback extends BluetoothGattCallback {
  /**
   * Set in onServicesDiscovered and compared by identity in onCharacteristicRead.
   */
  BluetoothGattCharacteristic characteristic;
  /**
   * Chooses the payload built by writeBacklightValue: false writes the mode, true writes the time.
   */
  boolean sendTimeOfDay = false;

  final BacklightDeviceManager owner;

  /**
   * Sent as the third byte of the first payload; only mode 2 starts the notification handshake.
   */
  private final int mode;

  public BacklightGattCallback(final BacklightDeviceManager owner, final int mode) {
    this.owner = owner;
    this.mode = mode;
  }

  private void close(final BluetoothGatt gatt) {
    gatt.close();

    final boolean finished;

    synchronized (this.owner) {
      // The count only rises while the owner is not completed, and == fires exactly once: with
      // targetCount 2 the first close gives 1 and the second gives 2, which runs completion.
      finished = !this.owner.completed && ++this.owner.count == this.owner.targetCount;
    }

    if (finished) {
      // A null token removes every pending callback and message on the owner's handler.
      this.owner.handler.removeCallbacksAndMessages(null);

      BacklightDeviceManager.logger.atInfo()
        .withInjectedLogSite("com/google/android/tv/dfuservice/remote/backlight/BacklightDeviceManager$GattCallback", "close", 266, "BacklightDeviceManager.java")
        .log("Backlight complete");

      this.owner.completionCallback.run();
    }
  }

  final boolean writeBacklightValue(
      final BluetoothGatt bluetoothGatt, final BluetoothGattCharacteristic characteristic) {
    final byte[] data;
    if (this.sendTimeOfDay) {
      final LocalDateTime now = LocalDateTime.now(ZoneId.systemDefault());
      final String hour = "" + now.getHour();
      final String min = "" + now.getMinute();
      // Formatting as two hex digits and parsing back as hex gives the same number, so 14:05
      // becomes bytes 14 and 5 in plain binary.
      final byte[] hexTod =
          new byte[] {
            (byte) Integer.parseInt(String.format("%02x", Integer.parseInt(hour, 10)), 16),
            (byte) Integer.parseInt(String.format("%02x", Integer.parseInt(min, 10)), 16)
          };
      // Time payload: a 1 followed by the hour and minute.
      data =
          ByteBuffer.allocate(3)
              .order(ByteOrder.BIG_ENDIAN)
              .put((byte) 1)
              .put(hexTod[0])
              .put(hexTod[1])
              .array();
    } else {
      // Mode payload: two zero bytes followed by the mode.
      data = ByteBuffer.allocate(3).order(ByteOrder.BIG_ENDIAN).put((byte) 0).put((byte) 0).put((byte) this.mode).array();
    }

    // If setValue fails the write is skipped; a false result tells the caller to close.
    return characteristic.setValue(data) && bluetoothGatt.writeCharacteristic(characteristic);
  }

  @Override
  public final void onCharacteristicChanged(
      final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
    // The older overload passes the characteristic's current value to the three-argument version.
    onCharacteristicChanged(gatt, characteristic, characteristic.getValue());
  }

  @Override
  public final void onCharacteristicRead(
      final BluetoothGatt gatt,
      final BluetoothGattCharacteristic characteristic,
      final byte[] value,
      final int status) {
    // A read of any other characteristic object, or a failed read, ends the session.
    if (this.characteristic != characteristic || status != BluetoothGatt.GATT_SUCCESS) {
      close(gatt);
    } else {
      final ByteBuffer buffer;
      // A value shorter than three bytes closes; otherwise the first byte is read and discarded,
      // and a successful write keeps the session open.
      if (value.length < 3) {
        buffer = null;
      } else {
        buffer = ByteBuffer.wrap(value).order(ByteOrder.BIG_ENDIAN);
      }
      if (buffer != null) {
        buffer.get();
        if (writeBacklightValue(gatt, characteristic)) {
          return;
        }
      }
      close(gatt);
    }
  } 

  @Override
  public final void onCharacteristicWrite(
      final BluetoothGatt gatt,
      final BluetoothGattCharacteristic characteristic,
      final int status) {
    BacklightDeviceManager.logger.atInfo()
      .withInjectedLogSite("com/google/android/tv/dfuservice/remote/backlight/BacklightDeviceManager$GattCallback", "onCharacteristicWrite", 215, "BacklightDeviceManager.java")
      .log("Backlight Write %s", Arrays.toString(characteristic.getValue()));
    
    // On success the GATT stays open and pending handler work is cleared, unless the owner has
    // already completed.
    if (status == BluetoothGatt.GATT_SUCCESS) {
      synchronized (this.owner) {
        if (this.owner.completed) {
          return;
        }
      }
      this.owner.handler.removeCallbacksAndMessages(null);
    } else {
      close(gatt);
    }
  }

  @Override
  public final void onConnectionStateChange(
      final BluetoothGatt gatt, final int status, final int newState) {
    // Returns only when connected with success and discovery was queued; every other case,
    // including disconnects, closes.
    if (newState == BluetoothProfile.STATE_CONNECTED
        && status == BluetoothGatt.GATT_SUCCESS
        && gatt.discoverServices()) {
      return;
    }
    close(gatt);
  }

  @Override
  public final void onDescriptorWrite(
      final BluetoothGatt gatt,
      final BluetoothGattDescriptor descriptor,
      final int status) {
    // Called after the notification descriptor is written; a failed write or a failed value write
    // closes.
    if (status != BluetoothGatt.GATT_SUCCESS
        || !writeBacklightValue(gatt, this.characteristic)) {
      close(gatt);
    }
  }

  @Override
  public final void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
    if (status == BluetoothGatt.GATT_SUCCESS) {
      final BluetoothGattService service = gatt.getService(BacklightDeviceManager.serviceUuid);
      if (service != null) {
        this.characteristic = service.getCharacteristic(BacklightDeviceManager.characteristicUuid);
        if (this.characteristic != null) {
          final BluetoothGattDescriptor desc =
              this.characteristic.getDescriptor(BacklightDeviceManager.descriptorUuid);
          // Notifications need both the local registration and the remote descriptor write; if
          // either is refused, the session closes.
          if (desc != null && desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            if (gatt.setCharacteristicNotification(this.characteristic, true)
                && gatt.writeDescriptor(desc)) {
              return;
            }
          }
        }
      }
    }

    close(gatt);
  }

  @Override
  public final void onCharacteristicChanged(
          final BluetoothGatt gatt,
          final BluetoothGattCharacteristic characteristic,
          final byte[] value) {
      BacklightDeviceManager.logger.atInfo()
        .withInjectedLogSite("com/google/android/tv/dfuservice/remote/backlight/BacklightDeviceManager$GattCallback", "onCharacteristicChanged", 239, "BacklightDeviceManager.java")
        .log("Backlight NOTIFICATION: %s", Arrays.toString(value));
      // Only a mode-2 notification with third byte 2, before the flag is set, rewrites the
      // descriptor. The flag is set first, so the onDescriptorWrite that follows sends the time
      // payload; any other notification closes.
      if (this.mode == 2 && value[2] == 2) {
        if (!this.sendTimeOfDay) {
          final BluetoothGattDescriptor desc =
              this.characteristic.getDescriptor(BacklightDeviceManager.descriptorUuid);
          this.sendTimeOfDay = true;
          if (desc != null && gatt.writeDescriptor(desc)) {
            return;
          }
        }
      }
      close(gatt);
    }
}
