/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

public final class ItemBounds {
  public int left;
  public int top;
}
