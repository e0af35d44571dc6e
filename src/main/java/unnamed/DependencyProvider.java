/*
 * A Provider under the name the DfuManager wiring uses.
 */
package unnamed;

public interface DependencyProvider extends Provider {}
