/*
 * A finished check; BaseDfuWorker reports it to WorkManager as success.
 */
package unnamed;

public final class WorkResult {}
