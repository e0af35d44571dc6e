/*
 * Told when a backlight session has been written.
 */
package unnamed;

public interface BacklightListener {}
