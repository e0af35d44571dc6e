/*
 * The backend used when the application injects none: android.util.Log, so lines show in logcat.
 */
package unnamed;

import android.util.Log;

public final class LogBackends {
  public static final LogBackend DEFAULT =
      (level, tag, message, cause) ->
          Log.println(level, tag, cause == null ? message : message + '\n' + Log.getStackTraceString(cause));

  private LogBackends() {}
}
