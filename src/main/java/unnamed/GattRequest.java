/*
 * One queued GATT write: the characteristic, the value, and how many more times a refused write is
 * tried. operation 4 is a write, the only kind the app sends.
 */
package unnamed;

import java.util.UUID;

public final class GattRequest {
  public UUID serviceUuid;
  public UUID characteristicUuid;
  public int operation;
  public int retryCount;
  public byte[] value;
}
