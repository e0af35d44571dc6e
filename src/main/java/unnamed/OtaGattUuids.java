/*
 * The remote's firmware update service. The service and control characteristic are the OTA ones
 * that DeviceInfoProvider reads; the data characteristic, which takes the firmware packets, is
 * this app's own choice next to them.
 */
package unnamed;

import java.util.UUID;

public final class OtaGattUuids {
  public static final UUID SERVICE = DeviceInfoProvider.otaService;
  public static final UUID CONTROL_CHARACTERISTIC = DeviceInfoProvider.otaStateCharacteristic;
  public static final UUID DATA_CHARACTERISTIC =
      UUID.fromString("00010203-0405-0607-0809-0a0b0c0d2b13");

  private OtaGattUuids() {}
}
