/*
 * Routes callbacks from several kinds of owner through one class. These include OTA connection and
 * state events for a DfuManager, child fill, layout and recycle steps for a GridLayoutManager,
 * adapter updates and holder position bookkeeping for a RecyclingListView, item animations, and
 * saved-state restore for a Fragment2. Calling a method with the wrong owner type fails with a
 * ClassCastException. The DfuManager path ties into DfuRunnable: a connected state posts a kind-0
 * DfuRunnable that starts the transfer, which later reports back through onOtaStateChanged.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.widget.GridLayoutManager;

import java.util.ArrayList;

/**
 * Callback holder shared by several owners; each method casts {@code owner} to the type it serves.
 */
public final class LayoutManagerAdapter {

  /**
   * Set once by a constructor; its runtime type decides which methods may be called.
   */
  public final Object owner;

  public LayoutManagerAdapter() {
    throw null;
  }

  public LayoutManagerAdapter(View owner) {
    this.owner = owner;
  }

    public LayoutManagerAdapter(Object owner) {
        this.owner = owner;
    }

    public final void onConnectionStateChange(OtaClient client, int state) {
    DfuManager.logger.
        atInfo().
        withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuManager$1", "onConnectionStateChange", 81, "DfuManager.java").
        log("onConnectionStateChange() - State: %d", state);
    // Only state 2 acts. It posts a kind-0 DfuRunnable, carrying this adapter and the client, on
    // the manager's handler after DfuManager.timeout, so the transfer starts after that delay
    // rather than inside this callback.
    if (state == 2) {
      DfuManager manager = (DfuManager) this.owner;
      DfuRunnable runnable = new DfuRunnable(this, client, 0);
      long delay = DfuManager.timeout.toMillis();
      manager.handler.postDelayed(runnable, delay);
    }

  }

  /**
   * Ordinal 0 reports SUCCESS, ordinals 1 and 6 report nothing, and every other ordinal reports
   * FAILURE to the owning DfuManager.
   */
  public final void onOtaStateChanged(ResultCode status) {
    DfuManager.logger.
        atInfo().
        withInjectedLogSite("com/google/android/tv/dfuservice/remote/DfuManager$1", "onOtaStateChanged", 90, "DfuManager.java").
        log("onOtaStateChanged() - Status: %s", status);
    switch (status.ordinal()) {
      case 0:
        ((DfuManager) owner).onDfuCompleted(DfuResult.SUCCESS);
        break;
      case 1:
      case 6:
        break;
      default:
        ((DfuManager) owner).onDfuCompleted(DfuResult.FAILURE);
    }

  }

  /**
   * Fetches the view for position minus mPositionDeltaInPreLayout and adds it unless its layout
   * params mark the item removed; it then settles focus and pending moves. item[0] receives the
   * view whether or not it was added, and the return is the view's width or height with margins,
   * chosen by whether mOrientation is 0. append picks the end rather than index 0, and
   * disappearingItem picks the disappearing-view variants.
   */
  public final int fillChild(int position, boolean append, Object[] item, boolean disappearingItem) {
    GridLayoutManager manager = (GridLayoutManager) owner;
    View view = manager.getViewForPosition(position - manager.mPositionDeltaInPreLayout);
    if (!((GridLayoutParams) view.getLayoutParams()).isItemRemoved()) {
      if (disappearingItem) {
        if (append) {
          ((LayoutManagerBase) owner).addDisappearingView(view);
        } else {
          ((LayoutManagerBase) owner).addDisappearingView(view, 0);
        }
      } else if (append) {
        ((LayoutManagerBase) owner).addView(view);
      } else {
        ((LayoutManagerBase) owner).addView(view, 0);
      }

      // Any mChildVisibility other than -1 forces the added view visible.
      if (manager.mChildVisibility != -1) {
        view.setVisibility(View.VISIBLE);
      }

      // For a non-staggered scroller with moves left, the loop steps focusPosition by mNumRows
      // from mFocusPosition in the direction of the sign. Each view there that canScrollTo accepts
      // becomes mFocusPosition and uses up one move; the loop stops when moves reach 0 or no view
      // exists. For example, mFocusPosition 10, mNumRows 3 and pendingMoves 2 check 13, then 16.
      PendingMoveScroller scroller = manager.mPendingMoveSmoothScroller;
      if (scroller != null) {
        if (!scroller.staggeredGrid) {
          int pendingMoves = scroller.pendingMoves;
          if (pendingMoves != 0) {
            int focusPosition;
            GridLayoutManager parent;
            if (pendingMoves > 0) {
              parent = scroller.layoutManager;
              focusPosition = parent.mFocusPosition + parent.mNumRows;
            } else {
              parent = scroller.layoutManager;
              focusPosition = parent.mFocusPosition - parent.mNumRows;
            }

            View focusView = null;

            while (scroller.pendingMoves != 0) {
              View candidate = scroller.findViewByPosition(focusPosition);
              if (candidate == null) {
                break;
              }

              parent = scroller.layoutManager;
              if (parent.canScrollTo(candidate)) {
                parent.mFocusPosition = focusPosition;
                int moves = scroller.pendingMoves;
                if (moves > 0) {
                  --moves;
                } else {
                  ++moves;
                }

                scroller.pendingMoves = moves;
                focusView = candidate;
              }

              if (scroller.pendingMoves > 0) {
                focusPosition += parent.mNumRows;
              } else {
                focusPosition -= parent.mNumRows;
              }
            }

            if (focusView != null) {
              parent = scroller.layoutManager;
              if (parent.hasFocus()) {
                // Bit 32 of mFlag is set only for the requestFocus call and cleared right after it.
                parent.mFlag |= 32;
                focusView.requestFocus();
                parent.mFlag &= -33;
              }
            }
          }
        }
      }

      GridLayoutManager.getSubPositionByView(view, view.findFocus());
      // When mFlag & 3 is not 1, dispatchChildSelected runs for position mFocusPosition only if
      // there is no scroller. When it is 1 and bit 4 is clear, bit 16 decides. If bit 16 is clear,
      // it runs at mFocusPosition. If it is set, a focusable view at or past mFocusPosition becomes
      // mFocusPosition, bit 16 is cleared, and it runs.
      int flags = manager.mFlag;
      if ((flags & 3) != 1) {
        if (position == manager.mFocusPosition && manager.mPendingMoveSmoothScroller == null) {
          manager.dispatchChildSelected();
        }
      } else if ((flags & 4) == 0) {
        if ((flags & 16) == 0) {
          if (position == manager.mFocusPosition) {
            manager.dispatchChildSelected();
          }
        } else if (position >= manager.mFocusPosition && view.hasFocusable()) {
          manager.mFocusPosition = position;
          manager.mFlag &= -17;
          manager.dispatchChildSelected();
        }
      }

      manager.measureChild(view);
    }

    item[0] = view;
    if (manager.mOrientation == 0) {
      return GridLayoutManager.getDecoratedMeasuredWidthWithMargin(view);
    } else {
      return GridLayoutManager.getDecoratedMeasuredHeightWithMargin(view);
    }
  }

  /**
   * Adds mPositionDeltaInPreLayout to the adapter count; fillChild, getChildEnd, getChildSize and
   * attachView subtract the same delta to turn positions into child indices.
   */
  public final int getItemCount() {
    GridLayoutManager manager = (GridLayoutManager) owner;
    return manager.mState.getItemCount() + manager.mPositionDeltaInPreLayout;
  }

  public final int getChildEnd(int index) {
    GridLayoutManager manager = (GridLayoutManager) owner;
    LayoutManagerBase base = (LayoutManagerBase) owner;
    View view = base.getChildAt(index - manager.mPositionDeltaInPreLayout);
    // Bit 262144 of mFlag chooses the view's max over its min for the reported end.
    return (manager.mFlag & 262144) != 0 ? manager.getViewMax(view) : manager.getViewMin(view);
  }

  public final int getStartOffset() {
    return ((GridLayoutManager) owner).mPositionDeltaInPreLayout;
  }

  public final int getChildSize(int index) {
    GridLayoutManager manager = (GridLayoutManager) owner;
    LayoutManagerBase base = (LayoutManagerBase) owner;
    return manager.getViewPrimarySize(base.getChildAt(index - manager.mPositionDeltaInPreLayout));
  }

  /**
   * Takes the child at index minus mPositionDeltaInPreLayout off the layout. With mFlag & 3 equal
   * to 1 it is detached and scrapped into mRecycler; otherwise it is removed and recycled there.
   */
  public final void attachView(int index) {
    GridLayoutManager manager = (GridLayoutManager) owner;
    LayoutManagerBase base = (LayoutManagerBase) owner;
    View view = base.getChildAt(index - manager.mPositionDeltaInPreLayout);
    if ((manager.mFlag & 3) == 1) {
      base.detachAndScrapView(view, manager.mRecycler);
    } else {
      base.removeAndRecycleView(view, manager.mRecycler);
    }

  }

  public final void layoutDecorated(Object item, int length, int rowIndex, int edge) {
    View view = (View) item;
    // Either extreme int value is replaced by the main-axis start padding, or by size minus end
    // padding when the flow is reversed.
    if (edge == Integer.MIN_VALUE || edge == Integer.MAX_VALUE) {
      GridLayoutManager manager = (GridLayoutManager) owner;
      if (!manager.mGrid.reversedFlow) {
        edge = manager.mWindowAlignment.mainAxis.paddingMin;
      } else {
        AlignmentAxis axis = manager.mWindowAlignment.mainAxis;
        edge = axis.size - axis.paddingMax;
      }
    }

    GridLayoutManager manager = (GridLayoutManager) owner;
    int start;
    int end;
    // Forward flow grows from edge, and reversed flow ends at it: edge 100 and length 40 give
    // 100..140 forward and 60..100 reversed.
    if (!manager.mGrid.reversedFlow) {
      end = edge + length;
      start = edge;
    } else {
      start = edge - length;
      end = edge;
    }

    manager.layoutChild(rowIndex, view, start, end, manager.getRowStartSecondary(rowIndex) + manager.mWindowAlignment.secondAxis.paddingMin - manager.mScrollOffsetSecondary);
    if (!manager.mState.inPreLayout) {
      manager.updateScrollLimits();
    }

    // Outside the mFlag & 3 == 1 mode, a staggered scroller first has pendingMoves recomputed by
    // processSelectionMoves. The scroller then stops, with its target set to mFocusPosition, once
    // no moves remain or once the remaining moves point toward a side whose last or first item
    // has been created.
    if ((manager.mFlag & 3) != 1) {
      PendingMoveScroller scroller = manager.mPendingMoveSmoothScroller;
      if (scroller != null) {
        if (scroller.staggeredGrid) {
          int pendingMoves = scroller.pendingMoves;
          if (pendingMoves != 0) {
            scroller.pendingMoves = scroller.layoutManager.processSelectionMoves(true, pendingMoves);
          }
        }

        int pendingMoves = scroller.pendingMoves;
        if (pendingMoves == 0 || pendingMoves > 0 && scroller.layoutManager.hasCreatedLastItem() || scroller.pendingMoves < 0 && scroller.layoutManager.hasCreatedFirstItem()) {
          scroller.targetPosition = scroller.layoutManager.mFocusPosition;
          scroller.stop();
        }
      }
    }
  }

  public final long getItemId(ListItem item) {
    return ((ItemIdSource) owner).getItemId(item);
  }

  /**
   * Hidden children count as absent, so callers get null for them just as for a position with no
   * holder.
   */
  public final ItemViewHolder findViewHolder(int position) {
    RecyclingListView list = (RecyclingListView) owner;
    ItemViewHolder holder = list.findViewHolderForPosition(position, true);
    if (holder == null) {
      return null;
    } else {
      return list.childHelper.isHidden(holder.itemView) ? null : holder;
    }
  }

  /**
   * Commands 1, 2, 4 and 8 go to onItemsAdded, onItemsRemoved, onItemsUpdated and onItemsMoved
   * with the start and count; any other value is ignored.
   */
  public final void handleUpdate(UpdateOperation update) {
    int command = update.command;
    if (command != 1) {
      if (command != 2) {
        if (command != 4) {
          if (command != 8) {
            return;
          } else {
            ((RecyclingListView) owner).layoutManager.onItemsMoved(update.positionStart, update.itemCount);
          }
        } else {
          LayoutManagerBase layoutManager = ((RecyclingListView) owner).layoutManager;
          int positionStart = update.positionStart;
          int itemCount = update.itemCount;
          layoutManager.onItemsUpdated(positionStart, itemCount);
        }
      } else {
        ((RecyclingListView) owner).layoutManager.onItemsRemoved(update.positionStart, update.itemCount);
      }
    } else {
      ((RecyclingListView) owner).layoutManager.onItemsAdded(update.positionStart, update.itemCount);
    }
  }

  /**
   * Shifts every non-ignored child holder and every cached holder at or after start by count, then
   * requests layout. For example, start 3 and count 2 move 5 to 7 and leave 2 alone. Only child
   * shifts set structureChanged.
   */
  public final void markRangeChanged(int start, int count) {
    RecyclingListView list = (RecyclingListView) owner;
    int childCount = list.childHelper.getUnfilteredChildCount();

    for (int index = 0; index < childCount; ++index) {
      ItemViewHolder holder = RecyclingListView.getChildViewHolder(list.childHelper.getUnfilteredChildAt(index));
      if (holder != null) {
        if (holder.shouldIgnore()) {
          continue;
        }

        if (holder.position >= start) {
          holder.offsetPosition(count, false);
          list.state.structureChanged = true;
        }
      }
    }

    ArrayList cachedViews = list.recycler.cachedViews;
    int cachedCount = cachedViews.size();

    for (int index = 0; index < cachedCount; ++index) {
      ItemViewHolder holder = (ItemViewHolder) cachedViews.get(index);
      if (holder != null && holder.position >= start) {
        holder.offsetPosition(count, false);
      }
    }

    list.requestLayout();
    list.itemsAddedOrRemoved = true;
  }

  /**
   * Moves the holder at from to to and shifts each holder between them by one toward the gap. For
   * example, from 2 to 5 sends 2 to 5 and 3, 4, 5 to 2, 3, 4; from 5 to 2 sends 5 to 2 and 2, 3, 4
   * to 3, 4, 5. Cached holders get the same shift.
   */
  public final void moveRange(int from, int to) {
    RecyclingListView list = (RecyclingListView) owner;
    int childCount = list.childHelper.getUnfilteredChildCount();

    for (int index = 0; index < childCount; ++index) {
      ItemViewHolder holder = RecyclingListView.getChildViewHolder(list.childHelper.getUnfilteredChildAt(index));
      if (holder != null) {
        int lower = from < to ? from : to;
        int position = holder.position;
        if (position >= lower && position <= (from < to ? to : from)) {
          if (position == from) {
            holder.offsetPosition(to - from, false);
          } else {
            holder.offsetPosition(from < to ? -1 : 1, false);
          }
          list.state.structureChanged = true;
        }
      }
    }

    ViewRecycler recycler = list.recycler;
    int upper = from < to ? to : from;
    int lower = from < to ? from : to;

    ArrayList cachedViews = recycler.cachedViews;
    int cachedCount = cachedViews.size();

    for (int index = 0; index < cachedCount; ++index) {
      ItemViewHolder holder = (ItemViewHolder) cachedViews.get(index);
      if (holder != null) {
        int position = holder.position;
        if (position < lower || position > upper) {
          continue;
        }

        if (position == from) {
          holder.offsetPosition(to - from, false);
        } else {
          holder.offsetPosition(from < to ? -1 : 1, false);
        }
      }
    }

    list.requestLayout();
    list.itemsAddedOrRemoved = true;
  }

  /**
   * Hands the position offset to offsetPositionRecordsForRemove with true and adds count to
   * deletedInvisibleItemCount.
   */
  public final void offsetRange(int start, int count) {
    RecyclingListView list = (RecyclingListView) owner;
    list.offsetPositionRecordsForRemove(start, count, true);
    list.itemsAddedOrRemoved = true;
    list.state.deletedInvisibleItemCount += count;
  }

  /**
   * Covers positions from start up to but not including start plus count; start 4 and count 3 hit
   * 4, 5 and 6. Matching child holders get flag 2, a full update and dirty insets. Matching cached
   * holders get flag 2 and are recycled.
   */
  public final void removeRange(int start, int count) {
    RecyclingListView list = (RecyclingListView) owner;
    int childCount = list.childHelper.getUnfilteredChildCount();
    int end = start + count;

    for (int index = 0; index < childCount; ++index) {
      View child = list.childHelper.getUnfilteredChildAt(index);
      ItemViewHolder holder = RecyclingListView.getChildViewHolder(child);
      if (holder != null && !holder.shouldIgnore()) {
        int position = holder.position;
        if (position >= start && position < end) {
          holder.addFlags(2);
          holder.markFullUpdate();
          ((ItemLayoutParams) child.getLayoutParams()).insetsDirty = true;
        }
      }
    }

    ViewRecycler recycler = list.recycler;
    ArrayList cachedViews = recycler.cachedViews;

    // Walking from the end means a removal at index cannot shift an entry still to be visited.
    for (int index = cachedViews.size() - 1; index >= 0; --index) {
      ItemViewHolder holder = (ItemViewHolder) cachedViews.get(index);
      if (holder == null) {
        continue;
      }

      int position = holder.position;
      if (position >= start && position < end) {
        holder.addFlags(2);
        recycler.recycleCachedViewAt(index);
      }
    }

    list.itemsChanged = true;
  }

  public final int getChildCount() {
    return ((RecyclingListView) owner).getChildCount();
  }

  public final int indexOfChild(View view) {
    return ((RecyclingListView) owner).indexOfChild(view);
  }

  public final View getChildAt(int index) {
    return ((RecyclingListView) owner).getChildAt(index);
  }

  /**
   * Applies the holder's pending accessibility state to the list, then resets that state to 0.
   */
  public final void detachView(View view) {
    ItemViewHolder holder = RecyclingListView.getChildViewHolder(view);
    if (holder != null) {
      Object list = owner;
      int accessibilityState = holder.pendingAccessibilityState;
      ((RecyclingListView) list).setChildImportantForAccessibility(holder, accessibilityState);
      holder.pendingAccessibilityState = 0;
    }

  }

  public final void removeChildAt(int index) {
    RecyclingListView list = (RecyclingListView) owner;
    View child = list.getChildAt(index);
    if (child != null) {
      RecyclingListView.getChildViewHolder(child);
      // Any running animation on the child is cleared before the view is removed.
      child.clearAnimation();
    }

    list.removeViewAt(index);
  }

  public final void recycleView(ItemViewHolder holder) {
    RecyclingListView list = (RecyclingListView) owner;
    LayoutManagerBase layoutManager = list.layoutManager;
    ViewRecycler recycler = list.recycler;
    layoutManager.removeAndRecycleView(holder.itemView, recycler);
  }

  /**
   * Holder recycling is turned off first in every case. With no preInfo, or an unchanged top-left,
   * the view starts at alpha 0 and goes to pendingAdditions. Otherwise animateMove is tried, and a
   * false result returns without posting the animation runner.
   */
  public final void animateAppear(ItemViewHolder holder, ItemBounds preInfo, ItemBounds postInfo) {
    holder.setIsRecyclable(false);
    RecyclingListView list = (RecyclingListView) owner;
    ListItemAnimator animator = list.itemAnimator;
    if (preInfo != null) {
      int oldLeft = preInfo.left;
      int newLeft = postInfo.left;
      if (oldLeft != newLeft || preInfo.top != postInfo.top) {
        if (!animator.animateMove(holder, oldLeft, preInfo.top, newLeft, postInfo.top)) {
          return;
        }
      } else {
        animator.resetAnimation(holder);
        holder.itemView.setAlpha(0.0F);
        animator.pendingAdditions.add(holder);
      }
    } else {
      animator.resetAnimation(holder);
      holder.itemView.setAlpha(0.0F);
      animator.pendingAdditions.add(holder);
    }

    list.postAnimationRunner();
  }

  /**
   * preInfo must not be null; a null postInfo means the view's current left and top. A holder that
   * is not removed and has moved is laid out at the new spot and handed to animateMove. Anything
   * else, including every removed holder, goes to pendingRemovals.
   */
  public final void animateDisappear(ItemViewHolder holder, ItemBounds preInfo, ItemBounds postInfo) {
    RecyclingListView list = (RecyclingListView) owner;
    list.recycler.unscrapView(holder);
    list.addAnimatingView(holder);
    holder.setIsRecyclable(false);
    ListItemAnimator animator = list.itemAnimator;
    int oldLeft = preInfo.left;
    int oldTop = preInfo.top;
    View itemView = holder.itemView;
    int newLeft = postInfo == null ? itemView.getLeft() : postInfo.left;
    int newTop = postInfo == null ? itemView.getTop() : postInfo.top;

    if (!holder.isRemoved() && (oldLeft != newLeft || oldTop != newTop)) {
      itemView.layout(newLeft, newTop, itemView.getWidth() + newLeft, itemView.getHeight() + newTop);
      if (!animator.animateMove(holder, oldLeft, oldTop, newLeft, newTop)) {
        return;
      }
    } else {
      animator.resetAnimation(holder);
      animator.pendingRemovals.add(holder);
    }

    list.postAnimationRunner();
  }

  /**
   * The controller is attached and saved-state handles are enabled before performRestore receives
   * the registryState bundle, or null when there is no saved fragment state.
   */
  public final void restoreState() {
    Fragment2 fragment = (Fragment2) owner;
    fragment.savedStateController.performAttach();
    SavedStateHandles.enable((SavedStateOwner) owner);
    Bundle savedState = fragment.savedFragmentState;
    Bundle registryState = null;
    if (savedState != null) {
      registryState = savedState.getBundle("registryState");
    }

    fragment.savedStateController.performRestore(registryState);
  }
}
