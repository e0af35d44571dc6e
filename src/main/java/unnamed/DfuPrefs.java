/*
 * Keys and values of the failed-update counter kept in the "dfu_service" preferences: the value
 * is "v<version>|<count>", which Version.parse reads back.
 */
package unnamed;

public final class DfuPrefs {
  private DfuPrefs() {}

  public static String failedAttemptKey(String address) {
    return "failed_dfu_attempts_" + address;
  }

  public static String failedAttemptValue(Version version, int count) {
    return "v" + version + "|" + count;
  }
}
