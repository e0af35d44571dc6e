/*
 * Tests of RemoteDfuUpdateCheckActivity. Started with a Bluetooth device extra, it connects to the
 * remote and reads the device information, battery and OTA state services. It then compares the
 * software revision with the bundled firmware and shows whether an update is offered, not
 * necessary, or failed. deviceInfoServices builds the remote's side of these reads and is also
 * used by ScheduledCheckTest and UpdateRulesTest.
 */
package com.google.android.tv.dfuservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.view.View;

import com.google.android.tv.dfuservice.ui.RemoteDfuActivity;
import com.google.android.tv.dfuservice.ui.RemoteDfuUpdateCheckActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;

import unnamed.DeviceInfo;
import unnamed.DeviceInfoProvider;
import unnamed.IntentExtras;
import unnamed.Version;

public class UpdateCheckTest extends RemoteTestBase {
  /** PnP id of a supported remote: vendor 0x248a, product 0x8266. */
  static final byte[] PNP_ID = {2, (byte) 0x8a, 0x24, 0x66, (byte) 0x82, 1, 0};

  /** The remote's device information, battery and OTA state services. */
  static BluetoothGattService[] deviceInfoServices(String revision, int pnpProperties) {
    // The revision is sent as UTF-8 text such as "V2.39", with battery level 80 and OTA state 1.
    // pnpProperties lets a test take READ away from the PnP id so that its read fails.
    return new BluetoothGattService[] {
      service(DeviceInfoProvider.deviceInformationService,
          DeviceInfoProvider.pnpIdCharacteristic, pnpProperties, PNP_ID,
          DeviceInfoProvider.softwareRevisionCharacteristic, READ,
          revision.getBytes(StandardCharsets.UTF_8)),
      service(DeviceInfoProvider.batteryService,
          DeviceInfoProvider.batteryLevelCharacteristic, READ, new byte[] {80}),
      service(DeviceInfoProvider.otaService,
          DeviceInfoProvider.otaStateCharacteristic, READ, new byte[] {1}),
    };
  }

  /**
   * The reads finish off the main thread, so waitFor polls until the activity hides its progress
   * bar, which happens once the check has an outcome.
   */
  private RemoteDfuUpdateCheckActivity check(String revision, int pnpProperties) {
    BluetoothDevice device = remote("00:11:22:33:66:01");
    RemoteDfuUpdateCheckActivity activity = Robolectric.buildActivity(
            RemoteDfuUpdateCheckActivity.class,
            new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, device))
        .setup().get();
    // The progress bar shows from launch until the remote has been read.
    assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
    accept(device, deviceInfoServices(revision, pnpProperties));
    waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
    return activity;
  }

  @Test
  public void olderFirmwareOffersUpdateAndContinueOpensUpdateScreen() {
    RemoteDfuUpdateCheckActivity activity = check("V2.39", READ);
    assertEquals(app.getString(R.string.settings_remote_update), title(activity));
    // "V2.39" is parsed as version 2.39, and the bundled 2.40 becomes the available update.
    DeviceInfo info = activity.deviceInfo.get();
    assertEquals(new Version(2, 39), info.currentVersion);
    assertEquals(new Version(2, 40), info.availableUpdate);
    assertEquals(80, info.batteryLevel);
    assertTrue(info.supportSilentDfu);
    assertEquals(View.VISIBLE, activity.continueButton.getVisibility());

    // Continue passes the device info to RemoteDfuActivity and closes the check screen.
    activity.continueButton.performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(RemoteDfuActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(info.deviceAddress, IntentExtras.getParcelableExtra(
        next, "extra-device-info", DeviceInfo.class).deviceAddress);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void equalFirmwareIsNotNecessaryAndScreenCloses() {
    RemoteDfuUpdateCheckActivity activity = check("V2.40", READ);
    assertEquals(app.getString(R.string.settings_dfu_not_necessary), title(activity));
    assertEquals(View.GONE, activity.continueButton.getVisibility());
    // The not-necessary screen closes itself within 2500 ms.
    idleFor(2500);
    assertTrue(activity.isFinishing());
  }

  @Test
  public void failedReadShowsError() {
    // With 0 properties the PnP id characteristic has no READ, so the read fails and the check
    // reports an error.
    RemoteDfuUpdateCheckActivity activity = check("V2.39", 0);
    assertEquals(app.getString(R.string.settings_dfu_error), title(activity));
  }
}
