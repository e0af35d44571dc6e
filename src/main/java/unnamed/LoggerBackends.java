/*
 * Holds the backend that DfuServiceApplication installs once at start.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class LoggerBackends {
  public static final AtomicReference<LogBackend> backendRef = new AtomicReference<>();

  private LoggerBackends() {}

  public static void onBackendConfigured() {
    backendRef.get().log(Log.DEBUG, "DfuService", "Logger backend configured", null);
  }
}
