/*
 * Opens the update connection to a remote and reports its events to the attached handler.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

public final class DfuConnector {
  private final Context context;
  public LayoutManagerAdapter connectionHandler;

  public DfuConnector(Context context) {
    this.context = context;
  }

  public void connect(BluetoothDevice device) {
    new OtaClient(context, connectionHandler).connect(device);
  }
}
