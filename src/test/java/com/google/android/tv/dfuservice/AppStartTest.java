/*
 * Checks what the application built from the manifest sets up at start: the default log backend
 * installed, with its debug line under the DfuService tag; providers giving an update manager and
 * a device info reader that share the application context and the component's config; and a second
 * logging setup refused.
 */
package com.google.android.tv.dfuservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import unnamed.LogBackends;
import unnamed.LoggerBackends;
import unnamed.ParentComponent;

public class AppStartTest extends RemoteTestBase {
  @Test
  public void applicationFromManifestSetsUpLoggingAndProviders() {
    DfuServiceApplication application = (DfuServiceApplication) app;
    assertSame(LogBackends.DEFAULT, LoggerBackends.backendRef.get());
    assertTrue(ShadowLog.getLogsForTag("DfuService").stream()
        .anyMatch(line -> line.type == Log.DEBUG && line.msg.equals("Logger backend configured")));

    ParentComponent component = application.component();
    assertNotNull(component.dfuManagerProvider.get());
    assertSame(application, component.deviceInfoProviderFactory.get().context);
    // Same instance, not just an equal one: the reader gets its config through configProvider,
    // which returns the component's own field.
    assertSame(component.config, component.deviceInfoProviderFactory.get().dfuConfiguration);
  }

  @Test
  public void configuringLoggingTwiceIsRefused() {
    try {
      // The application already ran onCreate during setup, so this second call must throw; if it
      // returns normally, the test fails below.
      app.onCreate();
    } catch (IllegalStateException expected) {
      assertEquals("Logger backend configuration may only occur once.", expected.getMessage());
      return;
    }
    throw new AssertionError("second configuration accepted");
  }
}
