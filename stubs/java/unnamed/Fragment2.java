/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

import android.os.Bundle;

public abstract class Fragment2 {
  /** Attaches and restores the fragment's saved-state registry. */
  public interface StateController {
    void performAttach();

    void performRestore(Bundle savedState);
  }

  public StateController savedStateController;
  public Bundle savedFragmentState;
}
