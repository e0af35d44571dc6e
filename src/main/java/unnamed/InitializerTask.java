/*
 * A retained object that a screen gets from its ViewModelFactory; run is called when the screen
 * is finally destroyed.
 */
package unnamed;

public abstract class InitializerTask {
  protected abstract void run();
}
