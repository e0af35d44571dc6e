/*
 * The application's settings; the app reads none of them yet.
 */
package unnamed;

public final class Settings {}
