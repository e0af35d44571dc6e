/*
 * Gives AppViewModelFactory the Application's shared ComponentBuilder, which new builders are
 * linked into.
 */
package unnamed;

public interface ComponentProvider {
    ComponentBuilder getBuilder();
}
