/*
 * Keys for metadata attached to a log site with LogSiteBuilder.with.
 */
package unnamed;

public final class LogTags {
  /** Replaces the logger's tag for that line. */
  public static final String TAG = "tag";

  private LogTags() {}
}
