/*
 * Writes a finished log line to the configured backend, or to the default one before any is set.
 */
package unnamed;

public final class PlatformLogger {
  public static final PlatformLogger INSTANCE = new PlatformLogger();

  static void write(int level, String tag, String message, Throwable cause) {
    LogBackend backend = LoggerBackends.backendRef.get();
    (LogPlatform.INSTANCE.loggerRef.get() == null || backend == null ? LogBackends.DEFAULT : backend)
        .log(level, tag, message, cause);
  }
}
