/*
 * A callback held by a CallbackRegistry.
 */
package unnamed;

public interface RegisteredCallback {}
