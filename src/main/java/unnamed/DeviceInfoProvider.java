/*
 * Holds the constants, session state and static helpers that DeviceInfoGattCallback relies on, and
 * starts a check through connect, which wraps a CheckUpdateTask in a future. The callback reads
 * workCancelled, context, binaryRepository, dfuConfiguration and deviceInfo from an instance of
 * this class. It calls closeGattWithError on each failure and requestCharacteristicRead for each
 * next read.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class DeviceInfoProvider {

    public static final LoggerFactory logger = LoggerFactory.forName("com/google/android/tv/dfuservice/remote/DeviceInfoProvider");
    public static final UUID batteryService = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID batteryLevelCharacteristic = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID deviceInformationService = UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb");
    public static final UUID softwareRevisionCharacteristic = UUID.fromString("00002A28-0000-1000-8000-00805f9b34fb");
    public static final UUID pnpIdCharacteristic = UUID.fromString("00002A50-0000-1000-8000-00805f9b34fb");
    public static final UUID otaService = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d1912");
    public static final UUID otaStateCharacteristic = UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b12");
	/**
	 * Minimum firmware for silent DFU on most devices; legacySupportVersion applies to the
	 * FSI_DEVICE_ID device instead.
	 */
	static final Version defaultSupportVersion = new Version(2, 32);
	static final Version legacySupportVersion = new Version(0, 79);

    public final Context context;
    public final DfuBinaryProvider binaryRepository;
    public final DfuConfig dfuConfiguration;

	public BluetoothGattCallback gattCallback;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Checked at the start of every GATT callback. Once true, the next callback closes the GATT
     * and reports an error instead of going on.
     */
    public boolean workCancelled = false;

	/**
	 * Null until the code that starts a session sets it. The GATT callback writes into it without
	 * a null check, so it must be assigned before reads complete.
	 */
	public DeviceInfo deviceInfo = null;

	public DeviceInfoProvider(Context context, DfuBinaryProvider binaryRepository, DfuConfig dfuConfiguration) {
        this.context = context;
        this.binaryRepository = binaryRepository;
        this.dfuConfiguration = dfuConfiguration;
    }

    /**
     * Closes the GATT first, then reports a new DeviceInfoError. Every failure path of the session
     * ends here.
     */
    public static final void closeGattWithError(BluetoothGatt gatt, DeviceInfoCallback callback) {
        gatt.close();
        callback.onError(new DeviceInfoError());
    }

    /**
     * Returns false without issuing a read when the service or characteristic is missing;
     * otherwise it passes on readCharacteristic's result. It must run after service discovery,
     * since getService only sees discovered services.
     */
    public static final boolean requestCharacteristicRead(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid) {
        BluetoothGattService service = gatt.getService(serviceUuid);
        if(service == null) {
            logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider", "requestCharacteristicRead", 308, "DeviceInfoProvider.java").log("requestCharacteristicRead() - Service not found (%s)", serviceUuid);
            return false;
        }

		BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
		if (characteristic == null) {
			logger.atWarning().withInjectedLogSite("com/google/android/tv/dfuservice/remote/DeviceInfoProvider", "requestCharacteristicRead", 315, "DeviceInfoProvider.java").log("requestCharacteristicRead() - Characteristic not found (%s)", characteristicUuid);
			return false;
		}
		
		return gatt.readCharacteristic(characteristic);
		
    }

    /**
     * Each call returns a new future for a CheckUpdateTask bound to this provider and device.
     */
    public final FutureResult connect(final BluetoothDevice device) {
        return FutureHelper.createFuture(new CheckUpdateTask(this, device, 2));
    }
}
