/*
 * Where a SuspendedTask goes on.
 */
package unnamed;

public interface TaskDispatcher {}
