/*
 * Static holder for a logger and a mutable global active flag that starts out false.
 */
package unnamed;

public final class BacklightUtils {
  public static final Logger logger = Logger.forName("com/google/android/tv/dfuservice/remote/backlight/BacklightUtils");

  public static boolean active = false;
}
