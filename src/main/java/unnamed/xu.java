/*
 * The creation extras handed to a ViewModelFactory; this app passes none.
 */
package unnamed;

public final class xu {}
