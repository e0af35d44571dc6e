/*
 * WorkManager's logger.
 */
package unnamed;

public final class WorkLogUtil {
  private WorkLogUtil() {}

  /**
   * Returns WorkManager's shared logger on each call instead of keeping one.
   */
  public static androidx.work.Logger get() {
    return androidx.work.Logger.get();
  }
}
