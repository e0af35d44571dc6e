/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

public final class UpdateOperation {
  public int command;
  public int positionStart;
  public int itemCount;
}
