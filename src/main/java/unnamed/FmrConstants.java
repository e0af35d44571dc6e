/*
 * GATT service and characteristic of the remote's find-my-remote alert. The alert level written is
 * 1 to ring and 0 to stop.
 */
package unnamed;

import java.util.UUID;

public final class FmrConstants {
  public static final UUID serviceUuid = UUID.fromString("A2B38B70-5A21-4F05-BC7D-AF01F617B664");
  public static final UUID alertCharacteristic = UUID.fromString("A2B38B71-5A21-4F05-BC7D-AF01F617B664");

  private FmrConstants() {}
}
