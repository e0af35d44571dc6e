/*
 * Receives the outcome of one device-info session.
 */
package unnamed;

public interface DeviceInfoCallback {
  void onDeviceInfo(DeviceInfo deviceInfo);

  void onError(DeviceInfoError error);
}
