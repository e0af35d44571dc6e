/*
 * Parcelable holder of string lists, typed entries, a count and a label. writeToParcel and the
 * Parcel constructor must keep the same field order, since Parcel reads are positional.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class DeviceInfoRecords implements Parcelable
{
    int count;
    DeviceEntry[] entries;
    String label;
    ArrayList keys;
    ArrayList values;
    ArrayList options;
    ArrayList items;
    ArrayList records;
	
	public static final Parcelable.Creator CREATOR = new ParcelCreator(3);
	
	/**
	 * Only label, options and items are set here; keys, values, entries, records and count keep
	 * their Java defaults until assigned.
	 */
	public DeviceInfoRecords() {
        this.label = null;
        this.options = new ArrayList<>();
        this.items = new ArrayList<>();
    }
	
	@Override
	public final int describeContents() {
        return 0;
    }
	
	/**
	 * Any change to this order needs the same change in the Parcel constructor below, or every
	 * later field is read from the wrong position.
	 */
	@Override
	public final void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeStringList(this.keys);
        parcel.writeStringList(this.values);
        parcel.writeTypedArray(this.entries, flags);
        parcel.writeInt(this.count);
        parcel.writeString(this.label);
        parcel.writeStringList(this.options);
        parcel.writeTypedList(this.items);
        parcel.writeTypedList(this.records);
    }
	
	/**
	 * Reads back in the order written, using the DeviceEntry creator for entries and the
	 * DeviceItem and DeviceRecord creators for the two typed lists.
	 */
	public DeviceInfoRecords(final Parcel parcel) {
        this.keys = parcel.createStringArrayList();
        this.values = parcel.createStringArrayList();
        this.entries = (DeviceEntry[])parcel.createTypedArray(DeviceEntry.CREATOR);
        this.count = parcel.readInt();
        this.label = parcel.readString();
        this.options = parcel.createStringArrayList();
        this.items = parcel.createTypedArrayList(DeviceItem.CREATOR);
        this.records = parcel.createTypedArrayList(DeviceRecord.CREATOR);
    }
}
