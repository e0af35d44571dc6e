/*
 * Starts the application the way the platform does and prints what its start set up: whether a log
 * backend is installed, the update manager and the device info reader from the component's
 * providers, the bundled firmware version chosen for a sample remote, and WorkManager's worker
 * factory. It only prints and asserts nothing.
 */
package com.google.android.tv.dfuservice;

import org.junit.Test;

import unnamed.DeviceInfo;
import unnamed.LoggerBackends;
import unnamed.ParentComponent;
import unnamed.PnpId;
import unnamed.Version;

/**
 * Starts the app as Android does (Robolectric reads the manifest and creates
 * DfuServiceApplication) and prints what it set up. Run: mvn -q test -Dtest=AppStartExample
 */
public class AppStartExample extends RemoteTestBase {
  @Test
  public void start() {
    DfuServiceApplication application = (DfuServiceApplication) app;
    ParentComponent component = application.component();
    System.out.println("application:        " + application.getClass().getName());
    System.out.println("log backend set:    " + (LoggerBackends.backendRef.get() != null));
    System.out.println("update manager:     " + component.dfuManagerProvider.get());
    System.out.println("device info reader: " + component.deviceInfoProviderFactory.get());
    // The PnP id and current version given to getDfuBinary are what it uses to choose the bundled
    // image.
    DeviceInfo remote = new DeviceInfo("Remote", "00:11:22:33:44:55");
    remote.pnpId = new PnpId(0x248a, 0x8266);
    remote.currentVersion = new Version(2, 32);
    System.out.println("bundled firmware:   " + component.binaryProviderFactory.get()
        .getDfuBinary(remote).version + " for " + remote.pnpId + " on " + remote.currentVersion);
    System.out.println("worker factory:     "
        + application.getWorkManagerConfiguration().getWorkerFactory());
  }
}
