/*
 * The process-wide logging platform: the logger that writes log sites, once the application set it.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class LogPlatform {
  public static final LogPlatform INSTANCE = new LogPlatform();

  public final AtomicReference<PlatformLogger> loggerRef = new AtomicReference<>();
}
