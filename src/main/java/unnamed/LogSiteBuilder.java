/*
 * One log statement being built: tag, cause and call site, then log formats the message with
 * String.format and writes it through PlatformLogger.
 */
package unnamed;

public final class LogSiteBuilder {
  private String tag;
  private final int level;
  private Throwable cause;
  private String site = "";

  LogSiteBuilder(String tag, int level) {
    this.tag = tag;
    this.level = level;
  }

  public LogSiteBuilder with(String key, Object value) {
    if (LogTags.TAG.equals(key)) {
      tag = String.valueOf(value);
    }
    return this;
  }

  public LogSiteBuilder withCause(Throwable cause) {
    this.cause = cause;
    return this;
  }

  public LogSiteBuilder withInjectedLogSite(String className, String method, int line, String file) {
    site = "[" + method + ":" + line + "] ";
    return this;
  }

  public void log(String message) {
    PlatformLogger.write(level, tag, site + message, cause);
  }

  public void log(String format, Object... args) {
    log(String.format(format, args));
  }

  public void logValues(Object first, Object second) {
    log("%s %s", first, second);
  }
}
