/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

import android.view.View;

import androidx.leanback.widget.GridLayoutManager;

public abstract class PendingMoveScroller {
  public boolean staggeredGrid;
  public int pendingMoves;
  public int targetPosition;
  public GridLayoutManager layoutManager;

  public abstract View findViewByPosition(int position);

  public abstract void stop();
}
