/*
 * The tasks registered to run when a retained scope is cleared.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

public final class TaskSetHolder {
  public final Set<Task> tasks = new LinkedHashSet<>();
}
