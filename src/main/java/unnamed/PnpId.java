/*
 * Immutable pair of vendor and product ids with value equality, ordering by vendor then product,
 * and a hex toString. writeToParcel writes vendor then product as ints, and the Parcel constructor
 * reads them back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class PnpId implements Comparable, Parcelable {
  private final Integer vendorId;
  public final Integer productId;

  public PnpId(int vendorId, int productId) {
    this.vendorId = vendorId;
    this.productId = productId;
  }

  public final boolean matchesVendorId(Integer vendorId) {
    return this.vendorId.equals(vendorId);
  }

  @Override
  public final int compareTo(Object other) {
    PnpId otherId = (PnpId) other;
    // Ordered by subtraction: vendors 5 and 3 give 2, and only equal vendors fall through to the
    // product difference.
    int diff = this.vendorId - otherId.vendorId;
    if (diff != 0) {
      return diff;
    } else {
      return this.productId - otherId.productId;
    }
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final boolean equals(Object other) {
    // The boxed ids are compared with equals rather than ==, so values outside the Integer cache
    // still compare by value.
    return !(other instanceof PnpId)
        ? false
        : ((PnpId) other).vendorId.equals(this.vendorId)
            && ((PnpId) other).productId.equals(this.productId);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(this.vendorId, this.productId);
  }

  @Override
  public final String toString() {
    // For example PnpId(0x18D1, 0x9451) prints "PnpId: 0x18d1/0x9451", in lower-case hex without
    // padding.
    return "PnpId: 0x" + Integer.toHexString(this.vendorId) +
           "/0x" + Integer.toHexString(this.productId);
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.vendorId);
    dest.writeInt(this.productId);
  }

  public static final Creator CREATOR = new ParcelCreator(16);

  public PnpId(Parcel src) {
    this.vendorId = src.readInt();
    this.productId = src.readInt();
  }
}
