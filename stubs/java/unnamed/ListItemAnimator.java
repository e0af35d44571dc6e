/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ListItemAnimator {
  public final ArrayList pendingAdditions = new ArrayList();
  public final ArrayList pendingRemovals = new ArrayList();

  public abstract boolean animateMove(ItemViewHolder holder, int fromX, int fromY, int toX, int toY);

  public abstract void resetAnimation(ItemViewHolder holder);
}
