/*
 * Major.minor version value with parsing from strings such as "v1.2", ordering by major then
 * minor, and Parcel support. NULL_VERSION (-1, -1) is returned whenever parsing fails.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class Version implements Comparable, Parcelable {
  private final int major, minor;

  public Version(final int major, final int minor) {
    this.major = major;
    this.minor = minor;
  }

  public static Version parse(final String v) {
    // Only strings starting with V or v are parsed; null or any other start returns NULL_VERSION
    // without logging.
    if (v != null && (v.startsWith("V") || v.startsWith("v"))) {
      try {
        // "v3.14" splits into "v3" and "14", giving 3.14. "v3" has no second part and "v3.1.2"
        // leaves "1.2", so both throw and return NULL_VERSION.
        final String[] tmp = v.split("\\.", 2);
        return new Version(
          Integer.parseInt(tmp[0].substring(1)),
          Integer.parseInt(tmp[1])
        );
      } catch (final RuntimeException exception) {
        Version.logger.atSevere()
          .withInjectedLogSite("com/google/android/tv/dfuservice/remote/Version", "fromString", 54, "Version.java")
          .log("Failed to parse version: %s", exception.getMessage());
        return Version.NULL_VERSION;
      }
    } else
      return Version.NULL_VERSION;
  }

  /**
   * Returns the major difference if the majors differ, else the minor difference: 2.5 against 2.3
   * gives 2.
   */
  public final int compareVersions(final Version other) {
    if (this.major != other.major)
      return this.major - other.major;
    else
      return this.minor - other.minor;
  }

  @Override
  public final int compareTo(final Object other) {
    return this.compareVersions((Version) other);
  }

  @Override
  public final int describeContents() {
    return 0;
  }

  @Override
  public final boolean equals(final Object other) {
    return !(other instanceof Version)
      ?
        false
      :
        this.equals((Version) other)
    ;
  }

  private boolean equals(final Version other) {
    return other.major == this.major && other.minor == this.minor;
  }

  @Override
  public final int hashCode() {
    // Hashes the same two fields equals compares, so equal versions share a hash.
    return Objects.hash(this.minor, this.major);
  }

  @Override
  public final String toString() {
    // A minor above 9 is printed as is, a smaller one through IntentExtras.prefixed with "0".
    // parse requires a leading V or v, which this output does not have.
    return this.major
      + "."
      + (this.minor > 9 ? this.minor : IntentExtras.prefixed(this.minor, "0"))
    ;
  }

  @Override
  public final void writeToParcel(final Parcel dest, final int flags) {
    dest.writeInt(this.major);
    dest.writeInt(this.minor);
  }

  public static final Parcelable.Creator CREATOR = new ParcelCreator(17);

  /**
   * With major -1 it sorts below every version whose major is not negative.
   */
  public static final Version NULL_VERSION = new Version(-1, -1);
  private static final Logger logger = Logger.forName("com/google/android/tv/dfuservice/remote/Version");

  public Version(final Parcel src) {
    this.major = src.readInt();
    this.minor = src.readInt();
  }
}
