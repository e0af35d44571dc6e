/*
 * A device-info session that failed or was cancelled.
 */
package unnamed;

public final class DeviceInfoError extends Exception {
  public DeviceInfoError() {
    super("Reading the remote's device information failed");
  }
}
