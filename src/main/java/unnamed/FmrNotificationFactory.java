/*
 * Builds and posts the find-my-remote notification (id 1) on its own channel.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.google.android.tv.dfuservice.R;

/**
 * The constructor creates the FindMyRemote channel, and the instance keeps the
 * NotificationManager. Notifications carry the find-my-remote title and icon. Each state is posted
 * under id 1, so a new state replaces the previous notification.
 */
public final class FmrNotificationFactory {
  private static final String CHANNEL = "FindMyRemote";
  private final Context context;
  private final NotificationManager notificationManager;

  public FmrNotificationFactory(Context context) {
    this.context = context;
    this.notificationManager = context.getSystemService(NotificationManager.class);
    notificationManager.createNotificationChannel(
        new NotificationChannel(CHANNEL, context.getString(R.string.settings_fmr_title),
            NotificationManager.IMPORTANCE_DEFAULT));
  }

  public Notification createNotification(FmrState state) {
    Notification.Builder builder = new Notification.Builder(context, CHANNEL)
        .setSmallIcon(R.drawable.ic_remote_fmr_24dp)
        .setContentTitle(context.getString(R.string.settings_fmr_title));
    // INVISIBLE has text 0, so its notification shows only the title.
    if (state.text != 0) {
      builder.setContentText(context.getString(state.text));
    }
    return builder.build();
  }

  public void postState(FmrState state) {
    notificationManager.notify(1, createNotification(state));
  }
}
