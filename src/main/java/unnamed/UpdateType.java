/*
 * The intermediate firmware that remotes below it must install before the latest one.
 */
package unnamed;

public final class UpdateType {
  public static final Version MULTI_STAGE = DfuBinaryProvider.VERSION_RANGE;

  private UpdateType() {}
}
