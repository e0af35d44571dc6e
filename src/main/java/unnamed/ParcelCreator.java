/*
 * Parcelable.Creator of the app's parcelables; kind names the class it creates.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
  private final int kind;

  public ParcelCreator(int kind) {
    this.kind = kind;
  }

  @Override
  public Object createFromParcel(Parcel source) {
    switch (kind) {
      // Kinds 0 to 2 are built without reading the parcel, so nothing is consumed from source for
      // them.
      case 0: return new DeviceEntry();
      case 1: return new DeviceItem();
      case 2: return new DeviceRecord();
      case 3: return new DeviceInfoRecords(source);
      case 15: return new DeviceInfo(source);
      case 16: return new PnpId(source);
      // Every kind not listed, not only one value, creates a Version, so an unknown kind gives no
      // error.
      default: return new Version(source);
    }
  }

  @Override
  public Object[] newArray(int size) {
    // Uses the same kind-to-class mapping as createFromParcel, so the array type always matches
    // the objects it will hold.
    switch (kind) {
      case 0: return new DeviceEntry[size];
      case 1: return new DeviceItem[size];
      case 2: return new DeviceRecord[size];
      case 3: return new DeviceInfoRecords[size];
      case 15: return new DeviceInfo[size];
      case 16: return new PnpId[size];
      default: return new Version[size];
    }
  }
}
