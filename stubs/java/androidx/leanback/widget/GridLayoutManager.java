/*
 * Stand-in for the leanback grid layout manager internals that LayoutManagerAdapter reaches. The
 * published leanback GridLayoutManager (androidx.leanback:leanback) is a package-private final
 * class that keeps these members private, so code outside it cannot use them; no job of the app
 * lays out a grid, so only the members that file uses are here.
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

  public int mOrientation;
  public State mState;
  public int mPositionDeltaInPreLayout;
  public ViewRecycler mRecycler;
  public int mFlag;
  public int mFocusPosition;
  public PendingMoveScroller mPendingMoveSmoothScroller;
  public int mChildVisibility;
  public int mScrollOffsetSecondary;
  public int mNumRows;
  public Flow mGrid;
  public Axes mWindowAlignment;

  public abstract View getViewForPosition(int index);

  public abstract boolean canScrollTo(View view);

  public abstract boolean hasFocus();

  public abstract void dispatchChildSelected();

  public abstract void measureChild(View view);

  public abstract int getViewMax(View view);

  public abstract int getViewMin(View view);

  public abstract int getViewPrimarySize(View view);

  public abstract void layoutChild(int row, View view, int start, int end, int secondStart);

  public abstract int getRowStartSecondary(int row);

  public abstract void updateScrollLimits();

  public abstract int processSelectionMoves(boolean preventScroll, int moves);

  public abstract boolean hasCreatedLastItem();

  public abstract boolean hasCreatedFirstItem();

  /** Measured size along a horizontal main axis. */
  public static int getDecoratedMeasuredWidthWithMargin(View view) {
    return view.getMeasuredWidth();
  }

  /** Measured size along a vertical main axis. */
  public static int getDecoratedMeasuredHeightWithMargin(View view) {
    return view.getMeasuredHeight();
  }

  /** Child focus bookkeeping; the stand-in keeps none. */
  public static void getSubPositionByView(View view, View focused) {}
}
