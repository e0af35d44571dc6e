/*
 * Whether the find-my-remote receiver has been enabled in this process.
 */
package unnamed;

public final class FmrUtils {
  public static final Logger logger = Logger.forName("com/google/android/tv/dfuservice/remote/fmr/FmrUtils");
  public static boolean wasComponentEnabled = false;

  private FmrUtils() {}
}
