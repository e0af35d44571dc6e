/*
 * An entry of DeviceInfoRecords; it carries no fields yet.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class DeviceRecord implements Parcelable {
  public static final Parcelable.Creator CREATOR = new ParcelCreator(2);

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {}
}
