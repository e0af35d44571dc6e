/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

import java.util.ArrayList;

public abstract class ViewRecycler {
  public final ArrayList cachedViews = new ArrayList();

  public abstract void recycleCachedViewAt(int index);

  public abstract void unscrapView(ItemViewHolder holder);
}
