/*
 * Shared state for backlight GATT sessions. Callbacks synchronize on this object to increment
 * count and read completed, and the one that brings count to targetCount runs completionCallback.
 * The descriptor UUID is the standard Bluetooth Client Characteristic Configuration descriptor.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.UUID;

public final class BacklightDeviceManager {
  public static final Logger logger = Logger.forName("com/google/android/tv/dfuservice/remote/backlight/BacklightDeviceManager");

  public static final UUID serviceUuid = UUID.fromString("A2B38B69-5A21-4F05-BC7D-AF01F617B664");
  static final UUID characteristicUuid = UUID.fromString("A2B38B6A-5A21-4F05-BC7D-AF01F617B664");
  static final UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

  /**
   * Incremented under this object's lock each time a session closes.
   */
  public int count;
  public final Context context;
  public final Handler handler;
  public final Runnable completionCallback;
  public BacklightListener listener;
  public int targetCount;
  public boolean completed;
  public List gatts = ConnectionList.EMPTY;

  public BacklightDeviceManager(final Context context, final Runnable completionCallback) {
    this.context = context;
    // The no-argument Handler binds to the calling thread's looper, so this must be built on a
    // thread that has one.
    this.handler = new Handler();
    this.completionCallback = completionCallback;
  }
}
