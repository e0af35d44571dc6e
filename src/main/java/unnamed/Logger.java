/*
 * A named logger; each at... call starts a LogSiteBuilder at that android.util.Log level. The tag
 * is the simple class name taken from the slash-separated name.
 */
package unnamed;

import android.util.Log;

public class Logger {
  final String tag;

  Logger(String name) {
    String simple = name.substring(name.lastIndexOf('/') + 1);
    this.tag = simple.length() > 23 ? simple.substring(0, 23) : simple;
  }

  public static Logger forName(String name) {
    return new Logger(name);
  }

  public final LogSiteBuilder atVerbose() {
    return new LogSiteBuilder(tag, Log.VERBOSE);
  }

  public final LogSiteBuilder atFine() {
    return new LogSiteBuilder(tag, Log.VERBOSE);
  }

  public final LogSiteBuilder atDebug() {
    return new LogSiteBuilder(tag, Log.DEBUG);
  }

  public final LogSiteBuilder atConfig() {
    return new LogSiteBuilder(tag, Log.DEBUG);
  }

  public final LogSiteBuilder atInfo() {
    return new LogSiteBuilder(tag, Log.INFO);
  }

  public final LogSiteBuilder atWarning() {
    return new LogSiteBuilder(tag, Log.WARN);
  }

  public final LogSiteBuilder atError() {
    return new LogSiteBuilder(tag, Log.ERROR);
  }

  public final LogSiteBuilder atSevere() {
    return new LogSiteBuilder(tag, Log.ERROR);
  }
}
