/*
 * Where log lines finally go: a level as android.util.Log numbers it, a tag, the message and an
 * optional cause.
 */
package unnamed;

public interface LogBackend {
  void log(int level, String tag, String message, Throwable cause);
}
