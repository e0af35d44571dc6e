/*
 * Stand-in for the leanback grid layout manager internals that LayoutManagerAdapter reaches under
 * their shortened names. The published leanback GridLayoutManager (androidx.leanback:leanback) is
 * a package-private final class without these members, so code outside its package cannot use
 * it; no job of the app lays out a grid, so only the members that file uses are here.
 */
package androidx.leanback.widget;

import android.view.View;

import unnamed.AlignmentAxis;
import unnamed.PendingMoveScroller;
import unnamed.ViewRecycler;

public abstract class GridLayoutManager {
  /** Layout state of a list: item count, pre-layout pass and the changes since the last pass. */
  public abstract static class State {
    public boolean inPreLayout;
    public boolean structureChanged;
    public int deletedInvisibleItemCount;

    public abstract int getItemCount();
  }

  /** Flow direction of the grid. */
  public static final class Flow {
    public boolean reversedFlow;
  }

  /** The main and second layout axes. */
  public static final class Axes {
    public AlignmentAxis mainAxis;
    public AlignmentAxis secondAxis;
  }

  public int e;
  public State f;
  public int g;
  public ViewRecycler l;
  public int m;
  public int o;
  public PendingMoveScroller q;
  public int G;
  public int H;
  public int M;
  public Flow N;
  public Axes O;

  public abstract View v(int index);

  public abstract boolean bv(View view);

  public abstract boolean be();

  public abstract void H();

  public abstract void K(View view);

  public abstract int i(View view);

  public abstract int k(View view);

  public abstract int l(View view);

  public abstract void J(int row, View view, int start, int end, int secondStart);

  public abstract int c(int row);

  public abstract void ah();

  public abstract int r(boolean preventScroll, int moves);

  public abstract boolean by();

  public abstract boolean bx();

  /** Measured size along a horizontal main axis. */
  public static int bH(View view) {
    return view.getMeasuredWidth();
  }

  /** Measured size along a vertical main axis. */
  public static int bG(View view) {
    return view.getMeasuredHeight();
  }

  /** Child focus bookkeeping; the stand-in keeps none. */
  public static void bI(View view, View focused) {}
}
