/*
 * Work waiting to go on; the default kind of DfuRunnable resumes it on a dispatcher.
 */
package unnamed;

public interface SuspendedTask {
  void resumeOn(TaskDispatcher dispatcher, Object value);
}
