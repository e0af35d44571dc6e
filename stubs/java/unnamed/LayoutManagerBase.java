/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

import android.view.View;

public interface LayoutManagerBase {
  void addView(View view);

  void addView(View view, int index);

  void addDisappearingView(View view);

  void addDisappearingView(View view, int index);

  View getChildAt(int index);

  void detachAndScrapView(View view, ViewRecycler recycler);

  void removeAndRecycleView(View view, ViewRecycler recycler);

  void onItemsAdded(int positionStart, int itemCount);

  void onItemsRemoved(int positionStart, int itemCount);

  void onItemsUpdated(int positionStart, int itemCount);

  void onItemsMoved(int from, int to);
}
