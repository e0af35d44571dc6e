/*
 * Shared state of one find-my-remote round: the GATT connections, how many remotes are expected
 * and have answered, and what runs once all have, or once the two-second step gives up.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public final class FmrDeviceManager {
  public static final Logger logger = Logger.forName("com/google/android/tv/dfuservice/remote/fmr/FmrDeviceManager");

  public final Context context;
  public final FmrNotificationFactory notificationFactory;
  public final Runnable onComplete;
  public final Handler handler = new Handler();
  public List gatts = ConnectionList.EMPTY;
  public int deviceCount;
  public int count;
  public boolean closed;
  public boolean succeeded;

  public FmrDeviceManager(Context context, FmrNotificationFactory notificationFactory, Runnable onComplete) {
    this.context = context;
    this.notificationFactory = notificationFactory;
    this.onComplete = onComplete;
  }
}
