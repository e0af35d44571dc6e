/*
 * Supplies the TaskSetHolder whose task set MainThreadTask executes on the main thread.
 */
package unnamed;

public interface TaskProvider {
    TaskSetHolder getTasks();
}
