/*
 * Runs one Bluetooth GATT session that gathers update-related data from a remote and reports it
 * through a DeviceInfoCallback. Control moves from the connection change to service discovery,
 * then through a chain of characteristic reads: PnP ID, battery level, software revision and OTA
 * state. Each read is requested only from the previous read's result, so one is outstanding at a
 * time. Every step first checks the provider's shared workCancelled flag, and a cancellation, a
 * failed status or a refused request closes the GATT and reports onError. Results go into the
 * provider's DeviceInfo, and the last read derives the update fields, closes the GATT and hands
 * that object to onDeviceInfo.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.tv.dfuservice.remote.backlight.BacklightBroadcastReceiver;
import com.google.android.tv.dfuservice.remote.fmr.FmrBroadcastReceiver;

import java.util.List;

/**
 * Keeps no gathered data of its own. Everything is written into provider.deviceInfo without a null
 * check, so the provider must have that field set before the first read result arrives, or the
 * writes throw NullPointerException.
 */
public final class DeviceInfoGattCallback extends BluetoothGattCallback {

	/**
	 * Gets onError from every failure path below and onDeviceInfo once the OTA state read
	 * completes.
	 */
	final DeviceInfoCallback callback;
	/**
	 * Shared with the code that starts the session. It supplies workCancelled, the context, the
	 * binary repository, the configuration and the deviceInfo being filled.
	 */
	final DeviceInfoProvider provider;

	public DeviceInfoGattCallback(DeviceInfoProvider provider, DeviceInfoCallback callback) {
		this.callback = callback;
		this.provider = provider;
	}

	/**
	 * Chooses the next step by the UUID of the characteristic just read. Cancellation is checked
	 * before the status, so a cancelled session reports an error even when the read succeeded. A
	 * result for a UUID outside the four below matches no branch, and the method returns without
	 * closing the GATT or calling back.
	 */
	@Override
	public final void onCharacteristicRead(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
		if(provider.workCancelled) {
			DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onCharacteristicRead", 159, "DeviceInfoProvider.java").log("onCharacteristicRead() - work cancelled");
			DeviceInfoProvider.closeGattWithError(gatt, this.callback);
			return;
		}
		if(status != BluetoothGatt.GATT_SUCCESS) {
			DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onCharacteristicRead", 165, "DeviceInfoProvider.java").log("onCharacteristicRead() - Read failed for device %s", gatt.getDevice());
			DeviceInfoProvider.closeGattWithError(gatt, this.callback);
			return;
		}
		// The PnP ID value is read as three little-endian unsigned 16-bit fields at offsets 1, 3
		// and 5, skipping the first byte. Only the first two go
		// into PnpId; the third is only logged.
		if(DeviceInfoProvider.pnpIdCharacteristic.equals(characteristic.getUuid())) {
			final String address = gatt.getDevice().getAddress();
			final int vendorId = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 1).intValue();
			final int productId = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 3).intValue();
			final int productVersion = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 5).intValue();
			DeviceInfoProvider.logger.atDebug().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider", "onPnpId", 254, "DeviceInfoProvider.java").log("onPnpId() - Device: %s, VID: 0x%x, PID: 0x%x, Product ID: 0x%x", address, vendorId, productId, productVersion);
			provider.deviceInfo.pnpId = new PnpId(vendorId, productId);
			// The battery level read is issued only from here, after the PnP ID is stored. A false
			// return means the service or characteristic is absent or the read could not be
			// started.
			if(!DeviceInfoProvider.requestCharacteristicRead(gatt, DeviceInfoProvider.batteryService, DeviceInfoProvider.batteryLevelCharacteristic)) {
				DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onCharacteristicRead", 174, "DeviceInfoProvider.java").log("onCharacteristicRead() - requestBatteryLevel failed for device %s", gatt.getDevice());
				DeviceInfoProvider.closeGattWithError(gatt, this.callback);
				return;
			}
		}
		else if(DeviceInfoProvider.batteryLevelCharacteristic.equals(characteristic.getUuid())) {
			final String address = gatt.getDevice().getAddress();
			// The level is the first byte taken as 0 to 255, with no further range check.
			final int batteryLevel = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0).intValue();
			DeviceInfoProvider.logger.atDebug().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider", "onBatteryLevel", 268, "DeviceInfoProvider.java").logValues(address, batteryLevel);
			provider.deviceInfo.batteryLevel = batteryLevel;
			// Next in the chain is the software revision string from the device information
			// service.
			if(!DeviceInfoProvider.requestCharacteristicRead(gatt, DeviceInfoProvider.deviceInformationService, DeviceInfoProvider.softwareRevisionCharacteristic)) {
				DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onCharacteristicRead", 182, "DeviceInfoProvider.java").log("onCharacteristicRead() - requestFirmwareVersion failed for device %s", gatt.getDevice());
				DeviceInfoProvider.closeGattWithError(gatt, this.callback);
				return;
			}
		}
		else if(DeviceInfoProvider.softwareRevisionCharacteristic.equals(characteristic.getUuid())) {
			final String address = gatt.getDevice().getAddress();
			// The whole value from offset 0 is taken as the revision string. It becomes
			// currentVersion, which the OTA state step compares against the support thresholds.
			final String stringValue = characteristic.getStringValue(0);
			DeviceInfoProvider.logger.atDebug().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider", "onFirmwareVersion", 280, "DeviceInfoProvider.java").log("onFirmwareVersion() - Device: %s, version: %s", address, stringValue);
			provider.deviceInfo.currentVersion = Version.parse(stringValue);
			// Last read of the chain; its result finishes the session.
			if(!DeviceInfoProvider.requestCharacteristicRead(gatt, DeviceInfoProvider.otaService, DeviceInfoProvider.otaStateCharacteristic)) {
				DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onCharacteristicRead", 190, "DeviceInfoProvider.java").log("onCharacteristicRead() - requestOtaState failed for device %s", gatt.getDevice());
				DeviceInfoProvider.closeGattWithError(gatt, this.callback);
				return;
			}
		} else if(DeviceInfoProvider.otaStateCharacteristic.equals(characteristic.getUuid())) {
			String address = gatt.getDevice().getAddress();
			// Silent DFU needs the first byte to be exactly 1. Any other byte, e.g. 0 or 2, gives
			// false.
			final boolean delaySupport = (characteristic.getValue()[0] & 0xff) == 1;
			DeviceInfoProvider.logger.atDebug().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider", "onOtaState", 293, "DeviceInfoProvider.java").log("onOTAState() - Device: %s, delaySupport: %b", address, delaySupport);
			// The device whose PnpId equals FSI_DEVICE_ID is held to legacySupportVersion, all
			// others to defaultSupportVersion. E.g. with delay support, firmware equal to the
			// threshold gives compareVersions 0 and passes the >= 0 test, while a lower version
			// gives a negative result and false.
			if (provider.deviceInfo.pnpId.equals(DfuBinaryProvider.FSI_DEVICE_ID)) {
				provider.deviceInfo.supportSilentDfu = delaySupport && provider.deviceInfo.currentVersion.compareVersions(DeviceInfoProvider.legacySupportVersion) >= 0;
			} else {
				provider.deviceInfo.supportSilentDfu = delaySupport && provider.deviceInfo.currentVersion.compareVersions(DeviceInfoProvider.defaultSupportVersion) >= 0;
			}
			// With no matching binary, availableUpdate keeps its previous value, which is
			// Version.NULL_VERSION for a freshly built DeviceInfo, and the mandatory check below is
			// then skipped.
			DfuBinary binary = provider.binaryRepository.getDfuBinary(provider.deviceInfo);
			if (binary != null) {
				provider.deviceInfo.availableUpdate = binary.version;
			} else {
				DeviceInfoProvider.logger.atInfo().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider", "setAvailableUpdate", 326, "DeviceInfoProvider.java").log("hasRemoteUpgrade() - no available binary found.");
			}
			// Mandatory status is only worked out when an update exists and the device is not the
			// FSI_DEVICE_ID one; otherwise mandatoryUpdate keeps its current value.
			if(!provider.deviceInfo.availableUpdate.equals(Version.NULL_VERSION) && !provider.deviceInfo.pnpId.equals(DfuBinaryProvider.FSI_DEVICE_ID)) {
				// Failed attempts are stored per device address in the dfu_service preferences. A
				// missing key yields the empty string, which counts as no failed attempts.
				String currentValue = provider.context.getSharedPreferences("dfu_service", Context.MODE_PRIVATE).getString(DfuPrefs.failedAttemptKey(provider.deviceInfo.deviceAddress), "");
				DfuConfig.logger.atDebug().withInjectedLogSite("com/google/android/tv/dfuservice/worker/DfuConfiguration$InternalState", "getFailedDfuAttempts", 246, "DfuConfiguration.java").log("getFailedDfuAttempts: %s", currentValue);
				boolean maxAttemptsReached = false;
				if(!currentValue.isEmpty()) {
					// Stored value has the form "<version>|<failed attempts>"
					try {
						// Limit 2 leaves any further | inside the count part, where parseInt then
						// fails. A value without | makes valuesSplit[1] throw, and a bad number
						// throws NumberFormatException; both are caught below and count as limit
						// not reached. E.g. a count of 5 stored for the same version as
						// availableUpdate blocks the mandatory flag, while a count of 4, or any
						// count for another version, does not.
						String[] valuesSplit = currentValue.split("\\|", 2);
						Version version = Version.parse(valuesSplit[0]);
						int amountOfTries = Integer.parseInt(valuesSplit[1]);
						maxAttemptsReached = version.equals(provider.deviceInfo.availableUpdate) && amountOfTries >= 5;
					} catch (RuntimeException e) {
						DfuConfig.logger.atDebug().withCause(e).withInjectedLogSite("com/google/android/tv/dfuservice/worker/DfuConfiguration$InternalState", "getFailedDfuAttempts", 254, "DfuConfiguration.java").log("Failed to extract information from currentValue: %s", currentValue);
					}
				}
				// When the limit is reached, mandatoryUpdate is left as it was rather than
				// cleared.
				if(maxAttemptsReached) {
					DeviceInfoProvider.logger.atInfo().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider", "setMandatoryUpdate", 344, "DeviceInfoProvider.java").log("setMandatoryUpdate() - max amount of failed attempts reached");
				} else {
					// The update is mandatory when the configured mandatoryVersion is at or above
					// the available update, or when the current firmware equals VERSION_RANGE.
					// E.g. a mandatoryVersion equal to availableUpdate makes compareVersions
					// return 0, so the update is mandatory.
					provider.deviceInfo.mandatoryUpdate = Version.parse(provider.dfuConfiguration.mandatoryVersion).compareVersions(provider.deviceInfo.availableUpdate) >= 0 || DfuBinaryProvider.VERSION_RANGE.equals(provider.deviceInfo.currentVersion);
				}
			}
			// Gives 60 seconds when the available update equals VERSION_RANGE and 30 otherwise,
			// replacing the constructor default.
			provider.deviceInfo.estimatedUpgradeDurationSeconds = !provider.deviceInfo.availableUpdate.equals(DfuBinaryProvider.VERSION_RANGE) ? 30 : 60;
			// Closes the connection before reporting, as the error path does, so the callback
			// never runs with this GATT still open.
			gatt.close();
			this.callback.onDeviceInfo(provider.deviceInfo);
		}
	}

	/**
	 * status is the GATT operation status and newState the new connection state. Only a successful
	 * connect moves on to discovery; any other pair, including a disconnect, closes the GATT and
	 * reports an error.
	 */
	@Override
	public final void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
		DeviceInfoProvider.logger.atDebug().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onConnectionStateChange", 102, "DeviceInfoProvider.java").logValues(status, newState);
		if(this.provider.workCancelled) {
			DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onConnectionStateChange", 105, "DeviceInfoProvider.java").log("onConnectionStateChange() - work cancelled");
			DeviceInfoProvider.closeGattWithError(gatt, this.callback);
			return;
		}
		if(status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothGatt.STATE_CONNECTED) {
			// discoverServices only starts discovery, and its result arrives in
			// onServicesDiscovered. A false return means discovery could not start, which ends the
			// session.
			if(!gatt.discoverServices()) {
				DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onConnectionStateChange", 113, "DeviceInfoProvider.java").log("onConnectionStateChange() - Discovery failed for %s", gatt.getDevice());
				DeviceInfoProvider.closeGattWithError(gatt, this.callback);
			}
			return;
		}
		DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onConnectionStateChange", 118, "DeviceInfoProvider.java").log("onConnectionStateChange() - gatt connect failed: device: %s, status: %d state: %d", gatt.getDevice(), status, newState);
		DeviceInfoProvider.closeGattWithError(gatt, this.callback);
	}

	/**
	 * On successful discovery, first brings the FMR and Backlight receiver components in line with
	 * what this device offers, then starts the read chain. Component changes made here stay in
	 * place even if the following read request fails.
	 */
	@Override
	public final void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
		if(provider.workCancelled) {
			DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onServicesDiscovered", 129, "DeviceInfoProvider.java").log("onServicesDiscovered() - work cancelled");
			DeviceInfoProvider.closeGattWithError(gatt, this.callback);
			return;
		}
		if(status == BluetoothGatt.GATT_SUCCESS) {
			DeviceInfoProvider.logger.atVerbose().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onServicesDiscovered", 140, "DeviceInfoProvider.java").log("onServicesDiscovered: SUCCESS");
			Context context = provider.context;
			// Known FMR and Backlight devices decide whether a component may be turned off. It is
			// only reverted when the current device lacks the service and no known device of that
			// kind remains.
			List backlightDevices = BluetoothHelper.getBacklightDevices(context);
			List fmrDevices = BluetoothHelper.getFmrDevices(context);
			// FmrUtils.wasComponentEnabled is static, so it is shared by every session in the
			// process and skips PackageManager queries once the component is known to be on. The
			// default state is enabled without killing the app and synchronously, and an already
			// enabled state only sets the flag. Any other state, e.g. disabled, leaves the flag
			// false, so the next session tries again.
			if(!FmrUtils.wasComponentEnabled && gatt.getService(FmrConstants.serviceUuid) != null) {
				PackageManager packageManager = context.getPackageManager();
				ComponentName componentName = ComponentName.createRelative(context, FmrBroadcastReceiver.class.getName());
				int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
				if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
					if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
						FmrUtils.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/fmr/FmrUtils", "enableFmrService", 52, "FmrUtils.java").log("Failed to disable Find My Remote service");
					} else {
						FmrUtils.wasComponentEnabled = true;
					}
				} else {
					FmrUtils.logger.atInfo().withInjectedLogSite("com/google/android/tv/dfuservice/remote/fmr/FmrUtils", "enableFmrService", 42, "FmrUtils.java").log("Enabling Find My Remote service as standard");
					packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP | PackageManager.SYNCHRONOUS);
					FmrUtils.wasComponentEnabled = true;
				}
			} else if(FmrUtils.wasComponentEnabled && gatt.getService(FmrConstants.serviceUuid) == null && fmrDevices.isEmpty()) {
				FmrUtils.logger.atVerbose().withInjectedLogSite("com/google/android/tv/dfuservice/remote/fmr/FmrUtils", "maybeEnableFmrService", 29, "FmrUtils.java").log("Cannot find FMR service, clear wasComponentEnabled and disable component.");
				PackageManager packageManager = context.getPackageManager();
				ComponentName componentName = ComponentName.createRelative(context, FmrBroadcastReceiver.class.getName());
				int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
				if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
					if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
						FmrUtils.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/fmr/FmrUtils", "disableFmrService", 74, "FmrUtils.java").log("Failed to disable Find My Remote service");
					} else {
						FmrUtils.logger.atInfo().withInjectedLogSite("com/google/android/tv/dfuservice/remote/fmr/FmrUtils", "disableFmrService", 64, "FmrUtils.java").log("Disabling Find My Remote service as standard");
						packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP | PackageManager.SYNCHRONOUS);
						FmrUtils.wasComponentEnabled = false;
					}
				} else {
					FmrUtils.wasComponentEnabled = false;
				}
			}
			// Same scheme as FMR, with BacklightUtils.active as the shared static flag.
			if(!BacklightUtils.active && gatt.getService(BacklightDeviceManager.serviceUuid) != null) {
				PackageManager packageManager = context.getPackageManager();
				ComponentName componentName = ComponentName.createRelative(context, BacklightBroadcastReceiver.class.getName());
				int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
				if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
					if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
						BacklightUtils.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/backlight/BacklightUtils", "enableBacklightService", 52, "BacklightUtils.java").log("Failed to enable Backlight service");
					} else {
						BacklightUtils.active = true;
					}
				} else {
					BacklightUtils.logger.atInfo().withInjectedLogSite("com/google/android/tv/dfuservice/remote/backlight/BacklightUtils", "enableBacklightService", 45, "BacklightUtils.java").log("Enabling Backlight service as standard");
					packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP | PackageManager.SYNCHRONOUS);
					BacklightUtils.active = true;
				}
			} else if(BacklightUtils.active && gatt.getService(BacklightDeviceManager.serviceUuid) == null && backlightDevices.isEmpty()) {
				BacklightUtils.logger.atVerbose().withInjectedLogSite("com/google/android/tv/dfuservice/remote/backlight/BacklightUtils", "maybeEnableBacklightService", 31, "BacklightUtils.java").log("Cannot find Backlight service, clear wasComponentEnabled and disable component.");
				PackageManager packageManager = context.getPackageManager();
				ComponentName componentName = ComponentName.createRelative(context, BacklightBroadcastReceiver.class.getName());
				int componentEnabledSetting = packageManager.getComponentEnabledSetting(componentName);
				if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
					if(componentEnabledSetting != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
						BacklightUtils.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/backlight/BacklightUtils", "disableBacklightService", 71, "BacklightUtils.java").log("Failed to disable Backlight service");
					} else {
						BacklightUtils.logger.atInfo().withInjectedLogSite("com/google/android/tv/dfuservice/remote/backlight/BacklightUtils", "disableBacklightService", 64, "BacklightUtils.java").log("Disabling Backlight service as standard");
						packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, PackageManager.DONT_KILL_APP | PackageManager.SYNCHRONOUS);
						BacklightUtils.active = false;
					}
				} else {
					BacklightUtils.active = false;
				}
			}
			// Starts the read chain. The battery, revision and OTA state reads then follow from
			// onCharacteristicRead.
			if(!DeviceInfoProvider.requestCharacteristicRead(gatt, DeviceInfoProvider.deviceInformationService, DeviceInfoProvider.pnpIdCharacteristic)) {
				DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onServicesDiscovered", 149, "DeviceInfoProvider.java").log("onServicesDiscovered() - requestPnpId failed for %s", gatt.getDevice());
				DeviceInfoProvider.closeGattWithError(gatt, this.callback);
			}
			return;
		}
		DeviceInfoProvider.logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider$1", "onServicesDiscovered", 135, "DeviceInfoProvider.java").log("onServicesDiscovered() - Discovery failed for %s", gatt.getDevice());
		// Reached for any discovery status other than success.
		DeviceInfoProvider.closeGattWithError(gatt, this.callback);
	}
}
