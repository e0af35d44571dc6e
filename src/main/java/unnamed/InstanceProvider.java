/*
 * A Provider under the name the firmware-binary wiring uses.
 */
package unnamed;

public interface InstanceProvider extends DependencyProvider {}
