/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.GridLayoutManager;

public abstract class RecyclingListView extends ViewGroup {
  /** Children as the list sees them, hidden ones included. */
  public interface ChildHelper {
    int getUnfilteredChildCount();

    View getUnfilteredChildAt(int index);

    boolean isHidden(View view);
  }

  public ChildHelper childHelper;
  public LayoutManagerBase layoutManager;
  public GridLayoutManager.State state;
  public ViewRecycler recycler;
  public ListItemAnimator itemAnimator;
  public boolean itemsAddedOrRemoved;
  public boolean itemsChanged;

  public RecyclingListView(Context context) {
    super(context);
  }

  public static ItemViewHolder getChildViewHolder(View child) {
    return ((ItemLayoutParams) child.getLayoutParams()).viewHolder;
  }

  public abstract ItemViewHolder findViewHolderForPosition(int position, boolean checkNewPosition);

  public abstract void offsetPositionRecordsForRemove(int start, int count, boolean applyToPreLayout);

  public abstract void setChildImportantForAccessibility(ItemViewHolder holder, int state);

  public abstract void addAnimatingView(ItemViewHolder holder);

  public abstract void postAnimationRunner();
}
