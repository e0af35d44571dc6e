/*
 * Stand-in: a list/grid internal that only LayoutManagerAdapter names. No job of the app reaches
 * it; it holds just the members that file uses.
 */
package unnamed;

public final class SavedStateHandles {
  /** Turns on saved-state handles for the owner; the stand-in keeps no handles. */
  public static void enable(SavedStateOwner owner) {}
}
