/*
 * Cuts a firmware payload into the 16-byte packets of a transfer; the last packet may be shorter.
 */
package unnamed;

import java.util.Arrays;

public final class PacketSplitter {
  public byte[] data;
  public int packetCount;

  public void reset() {
    data = null;
    packetCount = 0;
  }

  public byte[] packet(int index) {
    int start = index * 16;
    return Arrays.copyOfRange(data, start, Math.min(start + 16, data.length));
  }
}
