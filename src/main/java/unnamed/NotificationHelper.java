/*
 * The context and NotificationManager with which a service posts its notifications.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.Context;

public final class NotificationHelper {
  public final Context context;
  public final NotificationManager notificationManager;

  public NotificationHelper(Context context) {
    this.context = context;
    this.notificationManager = context.getSystemService(NotificationManager.class);
  }
}
