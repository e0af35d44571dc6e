/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

import android.view.ViewGroup;

public class ItemLayoutParams extends ViewGroup.LayoutParams {
  public ItemViewHolder viewHolder;
  public boolean insetsDirty;

  public ItemLayoutParams(int width, int height) {
    super(width, height);
  }
}
