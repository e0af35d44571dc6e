/*
 * Configures logging once at application startup. It marks configuration as done, installs the
 * injected backend into a shared atomic reference (or a default backend when none was injected),
 * and then sets the platform logger.
 */
package com.google.android.tv.dfuservice;

import java.util.concurrent.atomic.AtomicReference;

import unnamed.BackendConfigState;
import unnamed.BaseApplication;
import unnamed.LogBackend;
import unnamed.LogBackends;
import unnamed.LogPlatform;
import unnamed.LoggerBackends;
import unnamed.PlatformLogger;
import unnamed.Settings;

public final class DfuServiceApplication extends BaseApplication {
  public LogBackend logBackend;
  public Settings settings;

  @Override
  public final void onCreate() {
    super.onCreate();
    LogBackend backend = this.logBackend;
    // The shared flag flips only on the first call, so a second onCreate in the same process
    // throws before the backend reference is touched.
    if (!BackendConfigState.configured.compareAndSet(false, true)) {
      throw new IllegalStateException("Logger backend configuration may only occur once.");
    }
    if (backend == null) {
      backend = LogBackends.DEFAULT;
    }
    AtomicReference backendRef = LoggerBackends.backendRef;
    // Install the backend; retry only while no other backend has been set.
    do {
      if (backendRef.compareAndSet(null, backend)) {
        LoggerBackends.onBackendConfigured();
        // The platform logger is set only after the backend reference holds this backend.
        LogPlatform.INSTANCE.loggerRef.set(PlatformLogger.INSTANCE);
        return;
      }
    } while (backendRef.get() == null);
    // Reached when another backend was installed first, so the compare-and-set could not succeed.
    throw new IllegalStateException("Logger backends can only be configured once.");
  }
}
