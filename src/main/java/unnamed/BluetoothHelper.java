/*
 * Looks up bonded and connected Bluetooth devices and tells remotes and supported remotes apart.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Uses the default adapter to list bonded devices and find one by address. Uses BluetoothManager
 * to collect GATT-connected devices that advertise a given service UUID, either the backlight
 * service or the find-my-remote service. The classification helpers check a device's major class
 * for peripherals and test its device type against a ConstantSet such as
 * DfuConfig.SUPPORTED_REMOTES.
 */
public final class BluetoothHelper {
  private BluetoothHelper() {}

  public static List<BluetoothDevice> getBondedDevices() {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    // Without an adapter the result is an empty list rather than null. Otherwise it is a new
    // ArrayList that callers may change.
    return adapter == null ? new ArrayList<>() : new ArrayList<>(adapter.getBondedDevices());
  }

  public static BluetoothDevice getBondedDevice(String address) {
    for (BluetoothDevice device : getBondedDevices()) {
      // Returns the first bonded device whose address matches exactly, including letter case.
      // Returns null when none matches or there is no adapter.
      if (device.getAddress().equals(address)) {
        return device;
      }
    }
    return null;
  }

  public static BluetoothDevice getDevice(String address) {
    // A malformed address gives null instead of the IllegalArgumentException that getRemoteDevice
    // throws for it.
    return BluetoothAdapter.checkBluetoothAddress(address)
        ? BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address)
        : null;
  }

  /** A remote is a bonded peripheral. */
  public static boolean isRemote(BluetoothDevice device) {
    BluetoothClass type = device.getBluetoothClass();
    return type != null && type.getMajorDeviceClass() == BluetoothClass.Device.Major.PERIPHERAL;
  }

  public static boolean isSupported(BluetoothDevice device, ConstantSet supported) {
    // The int device type is boxed to an Integer, so it matches the boxed DEVICE_TYPE_LE or
    // DEVICE_TYPE_DUAL members of the set.
    return supported.contains(device.getType());
  }

  public static boolean isSupportedConnectedDevice(BluetoothDevice device, ConstantSet supported) {
    return isSupported(device, supported) && device.isConnected();
  }

  public static List<BluetoothDevice> getBacklightDevices(Context context) {
    return devicesWithService(context, BacklightDeviceManager.serviceUuid);
  }

  public static List<BluetoothDevice> getFmrDevices(Context context) {
    return devicesWithService(context, FmrConstants.serviceUuid);
  }

  private static List<BluetoothDevice> devicesWithService(Context context, UUID service) {
    List<BluetoothDevice> found = new ArrayList<>();
    for (BluetoothDevice device :
        context.getSystemService(BluetoothManager.class).getConnectedDevices(BluetoothProfile.GATT)) {
      ParcelUuid[] uuids = device.getUuids();
      // A device with no cached UUIDs has null here and is skipped. The break keeps a device from
      // being added twice when its UUID list repeats the service.
      for (int i = 0; uuids != null && i < uuids.length; i++) {
        if (uuids[i].getUuid().equals(service)) {
          found.add(device);
          break;
        }
      }
    }
    return found;
  }
}
