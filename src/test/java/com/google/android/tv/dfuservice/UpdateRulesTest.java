/*
 * Tests of the rules behind updates, using the app's dependency component directly instead of any
 * screen. bundled() asks the binary provider which firmware it holds for a PnP id and a current
 * version. read() seeds the failed-attempt preference, sets the mandatory version, connects a
 * DeviceInfoProvider to a shadow remote and waits for the DeviceInfo it reads.
 */
package com.google.android.tv.dfuservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import org.junit.Test;

import unnamed.DeviceInfo;
import unnamed.DeviceInfoProvider;
import unnamed.DfuBinary;
import unnamed.DfuBinaryProvider;
import unnamed.DfuPrefs;
import unnamed.FutureResult;
import unnamed.ParentComponent;
import unnamed.PnpId;
import unnamed.Version;

public class UpdateRulesTest extends RemoteTestBase {
  private final ParentComponent component = ((DfuServiceApplication) app).component();

  private Version bundled(PnpId pnpId, Version current) {
    DeviceInfo info = new DeviceInfo("Remote", "00:11:22:33:99:01");
    info.pnpId = pnpId;
    info.currentVersion = current;
    DfuBinary binary = component.binaryProviderFactory.get().getDfuBinary(info);
    return binary == null ? null : binary.version;
  }

  @Test
  public void bundledFirmwareFollowsPnpIdAndUpgradeStage() {
    PnpId supported = new PnpId(0x248a, 0x8266);
    // A supported remote climbs in stages: 1.50 gets 1.99, 1.99 gets 2.32, and only 2.32 gets
    // 2.40.
    assertEquals(new Version(1, 99), bundled(supported, new Version(1, 50)));
    assertEquals(new Version(2, 32), bundled(supported, new Version(1, 99)));
    assertEquals(new Version(2, 40), bundled(supported, new Version(2, 32)));
    // Vendor 2391 with product 0x42 also gets 2.40, while product 0x142 and an unknown vendor get
    // no firmware.
    assertEquals(new Version(2, 40), bundled(new PnpId(2391, 0x42), new Version(2, 32)));
    assertNull(bundled(new PnpId(2391, 0x142), new Version(2, 32)));
    assertNull(bundled(new PnpId(0x1234, 0x8266), new Version(2, 32)));
    assertEquals(new Version(1, 0), bundled(DfuBinaryProvider.FSI_DEVICE_ID, new Version(2, 32)));
  }

  private DeviceInfo read(String failedAttempts) throws Exception {
    BluetoothDevice device = remote("00:11:22:33:99:02");
    app.getSharedPreferences("dfu_service", 0).edit()
        .putString(DfuPrefs.failedAttemptKey(device.getAddress()), failedAttempts).commit();
    DeviceInfoProvider provider = component.deviceInfoProviderFactory.get();
    // The remote reports V2.39, which is below this mandatory version, so the update is mandatory
    // unless failed attempts rule it out.
    provider.dfuConfiguration.mandatoryVersion = "V2.40";
    FutureResult<DeviceInfo> result = provider.connect(device);
    accept(device, UpdateCheckTest.deviceInfoServices("V2.39", READ));
    // Blocks until the provider has finished reading the services offered above.
    return result.get();
  }

  @Test
  public void mandatoryUpdateStopsAfterFiveFailedAttempts() throws Exception {
    // No record and four failures at 2.40 still force the update. Nine failures counted against
    // 2.32 do not apply to 2.40. Five failures at 2.40 lift the mandatory flag.
    assertTrue(read("").mandatoryUpdate);
    assertTrue(read("v2.40|4").mandatoryUpdate);
    assertTrue(read("v2.32|9").mandatoryUpdate);
    assertFalse(read("v2.40|5").mandatoryUpdate);
  }

  @Test
  public void cancelledCheckReadsNothing() {
    BluetoothDevice device = remote("00:11:22:33:99:03");
    // Cancels the read before the remote accepts. Once it does accept, the session is closed and
    // no characteristic is read.
    component.deviceInfoProviderFactory.get().connect(device).cancel(true);
    idle();
    BluetoothGatt gatt = accept(device, UpdateCheckTest.deviceInfoServices("V2.39", READ));
    assertTrue(shadowOf(gatt).isClosed());
    assertNull(shadowOf(gatt).getLatestReadBytes());
  }
}
