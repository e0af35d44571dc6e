/*
 * Starts a CheckUpdateTask and returns the future it completes.
 */
package unnamed;

public final class FutureHelper {
  private FutureHelper() {}

  public static FutureResult createFuture(CheckUpdateTask task) {
    return task.start();
  }

  public static FutureResult toFuture(CheckUpdateTask task) {
    return task.start();
  }
}
