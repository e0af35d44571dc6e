/*
 * Work run by MainThreadTask when its scope is cleared.
 */
package unnamed;

public interface Task {
  void execute();
}
