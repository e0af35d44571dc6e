/*
 * Supplies one dependency of the app component on each get.
 */
package unnamed;

public interface Provider {
  Object get();
}
