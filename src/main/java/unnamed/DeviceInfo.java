/*
 * Carries one remote's name, address and update state between components as a Parcelable. Name and
 * address are fixed at construction; the other fields start at defaults and are filled in by the
 * GATT read chain. writeToParcel and the Parcel constructor use the same field order, with each
 * boolean stored as one byte.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class DeviceInfo implements Parcelable {

    public final String deviceName;
    public final String deviceAddress;

    public Version currentVersion;
    public Version availableUpdate;
    public PnpId pnpId;
    public int batteryLevel;
    public int estimatedUpgradeDurationSeconds;
    public boolean mandatoryUpdate;
	public boolean supportSilentDfu;

	public static final Parcelable.Creator CREATOR = new ParcelCreator(15);

	/**
	 * Defaults are both versions NULL_VERSION, PnpId(0, 0), battery 0, a 30 second estimate and both
	 * flags false. They stand until the read chain overwrites them.
	 */
	public DeviceInfo(String deviceName, String deviceAddress) {
        this.availableUpdate = this.currentVersion = Version.NULL_VERSION;
        this.pnpId = new PnpId(0, 0);
        this.batteryLevel = 0;
        this.estimatedUpgradeDurationSeconds = 30;
        this.mandatoryUpdate = false;
		this.supportSilentDfu = false;
		this.deviceName = deviceName;
		this.deviceAddress = deviceAddress;
    }

	@Override
	public final int describeContents() {
	   return 0;
    }

   /**
    * Lists every field in declaration order, with mandatoryUpdate printed under the label
    * isMandatoryUpdate.
    */
   @Override
   public final String toString() {
	  StringBuilder sb = new StringBuilder();
	   sb.append("DeviceInfo: deviceName=");
	   sb.append(deviceName);
	   sb.append(", deviceAddress=");
	   sb.append(deviceAddress);
	   sb.append(", currentVersion=");
	   sb.append(currentVersion);
	   sb.append(", availableUpdate=");
	   sb.append(availableUpdate);
	   sb.append(", pnpId=");
	   sb.append(pnpId);
	   sb.append(", batteryLevel=");
	   sb.append(batteryLevel);
	   sb.append(", estimatedUpgradeDurationSeconds=");
	   sb.append(estimatedUpgradeDurationSeconds);
	   sb.append(", isMandatoryUpdate=");
	   sb.append(mandatoryUpdate);
	   sb.append(", supportSilentDfu=");
	   sb.append(supportSilentDfu);
	   return sb.toString();
   }

   /**
    * Writes in the order the Parcel constructor reads, with the versions and PnpId as nested
    * parcelables and each flag as byte 1 or 0.
    */
   @Override
   public final void writeToParcel(final Parcel parcel, final int flags) {
	   parcel.writeString(this.deviceName);
	   parcel.writeString(this.deviceAddress);
	   parcel.writeParcelable(this.currentVersion, flags);
	   parcel.writeParcelable(this.availableUpdate, flags);
	   parcel.writeParcelable(this.pnpId, flags);
	   parcel.writeInt(this.batteryLevel);
	   parcel.writeInt(this.estimatedUpgradeDurationSeconds);
	   parcel.writeByte((byte)(this.mandatoryUpdate ? 1 : 0));
	   parcel.writeByte((byte)(this.supportSilentDfu ? 1 : 0));
   }

   /**
    * Sets the defaults first, then overwrites every field from the parcel in write order. A flag
    * byte of any nonzero value reads back as true.
    */
   public DeviceInfo(final Parcel parcel) {
	   this.availableUpdate = this.currentVersion = Version.NULL_VERSION;
	   this.pnpId = new PnpId(0, 0);
	   this.batteryLevel = 0;
	   this.estimatedUpgradeDurationSeconds = 30;
	   this.mandatoryUpdate = false;
	   this.supportSilentDfu = false;
	   this.deviceName = parcel.readString();
	   this.deviceAddress = parcel.readString();
	   this.currentVersion = parcel.readParcelable(Version.class.getClassLoader());
	   this.availableUpdate = parcel.readParcelable(Version.class.getClassLoader());
	   this.pnpId = parcel.readParcelable(PnpId.class.getClassLoader());
	   this.batteryLevel = parcel.readInt();
	   this.estimatedUpgradeDurationSeconds = parcel.readInt();
	   this.mandatoryUpdate = (parcel.readByte() != 0);
	   this.supportSilentDfu = (parcel.readByte() != 0);
   }
}
