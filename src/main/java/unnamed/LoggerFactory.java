/*
 * The names under which the app's classes obtain a Logger.
 */
package unnamed;

public final class LoggerFactory extends Logger {
  private LoggerFactory(String name) {
    super(name);
  }

  public static LoggerFactory forName(String name) {
    return new LoggerFactory(name);
  }
}
