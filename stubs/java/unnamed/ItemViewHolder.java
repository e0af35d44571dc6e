/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

import android.view.View;

public abstract class ItemViewHolder {
  public View itemView;
  public int position;
  public int pendingAccessibilityState;

  public abstract boolean shouldIgnore();

  public abstract boolean isRemoved();

  public abstract void offsetPosition(int offset, boolean applyToPreLayout);

  public abstract void addFlags(int flags);

  public abstract void markFullUpdate();

  public abstract void setIsRecyclable(boolean recyclable);
}
