package com.bravinor.horizontal.edit.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

/**
 * 注释：  拖拽航点和上滑删除航点
 */

public class DragMissionItemTouchHelperCallback extends ItemTouchHelper.Callback {

    //是否可以长按拖动
    private boolean isLongPressDragEnabled = false;
    //是否可以侧滑删除
    private boolean isItemViewSwipeEnabled = true;
    private MissionItemListAdapter adapter;

    /**
     * The adapter passed in is the one whose live display list onMove reorders and whose
     * onItemDissmiss handles swipes.
     */
    public DragMissionItemTouchHelperCallback(MissionItemListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;
        // A grid may drag in all four directions and has no swipe. Any other layout drags sideways
        // only, and swiping up deletes the item.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = ItemTouchHelper.UP;
        }
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Both are positions in the adapter's filtered display list, not in the full mission list.
        int formPostion = source.getAdapterPosition();
        int endPosition = target.getAdapterPosition();

        // Swapping one neighbour at a time moves the item to endPosition while the others between
        // shift by one. That matches the single notifyItemMoved below. For example, moving 1 to 4
        // swaps (1,2), (2,3), (3,4).
        if (formPostion < endPosition) {
            for (int i = formPostion; i < endPosition; i++) {
                Collections.swap(adapter.getDataList(), i, i + 1);
            }
        } else {
            for (int i = formPostion; i > endPosition; i--) {
                Collections.swap(adapter.getDataList(), i, i - 1);
            }
        }
        recyclerView.getAdapter().notifyItemMoved(formPostion, endPosition);

        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Upward swipe is the only swipe direction, so direction is not checked.
        int adap = viewHolder.getAdapterPosition();

        adapter.onItemDissmiss(adap);
    }

    /**
     * Called by the ItemTouchHelper when the user interaction with an element is over and it
     * also completed its animation.
     *
     * @param recyclerView The RecyclerView which is controlled by the ItemTouchHelper.
     * @param viewHolder   The View that was interacted by the user.
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

    }

    /**
     * Called when the ViewHolder swiped or dragged by the ItemTouchHelper is changed.
     * <p>
     * If you override this method, you should call super.
     *
     * @param viewHolder The new ViewHolder that is being swiped or dragged. Might be null if
     *                   it is cleared.
     * @param actionState One of {@link ItemTouchHelper#ACTION_STATE_IDLE},
     *                    {@link ItemTouchHelper#ACTION_STATE_SWIPE} or {@link ItemTouchHelper#ACTION_STATE_DRAG}.
     * @see #clearView(RecyclerView, RecyclerView.ViewHolder)
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Super must run first so ItemTouchHelper keeps its own selection state.
        super.onSelectedChanged(viewHolder, actionState);
        // On a drag or swipe start the holder is non-null. When the action ends it is null, so the
        // last picked holder is kept to lower it again.
        if (viewHolder != null) {
            vh = viewHolder;
            pickUpAnimation(viewHolder.itemView);
        } else {
            if (vh != null) {
                putDownAnimation(vh.itemView);
            }
        }
    }

    RecyclerView.ViewHolder vh;

    @Override
    public boolean isLongPressDragEnabled() {
        // Default false: a long press does not start a drag.
        return isLongPressDragEnabled;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return isItemViewSwipeEnabled;
    }

    /**
     * 设置是否可以被长按拖动，默认是false
     */
    public DragMissionItemTouchHelperCallback setLongPressDragEnabled(boolean longPressDragEnabled) {
        isLongPressDragEnabled = longPressDragEnabled;
        // Returning this lets calls be chained.
        return this; //为了一次性设置多个属性，将set方法返回值
    }

    /**
     * 设置是否可以被侧滑删除，默认是true
     */
    public DragMissionItemTouchHelperCallback setItemViewSwipeEnabled(boolean itemViewSwipeEnabled) {
        isItemViewSwipeEnabled = itemViewSwipeEnabled;
        return this;
    }

    private void pickUpAnimation(View view) {
        // Lifts the item from Z 1 to 10 over 300 ms. putDownAnimation reverses it.
        ObjectAnimator mUpAnim = ObjectAnimator.ofFloat(view, "translationZ", 1f, 10f);
        mUpAnim.setInterpolator(new DecelerateInterpolator());
        mUpAnim.setDuration(300);
        mUpAnim.start();

    }

    private void putDownAnimation(View view) {
        ObjectAnimator mUpAnim = ObjectAnimator.ofFloat(view, "translationZ", 10f, 1f);
        mUpAnim.setInterpolator(new DecelerateInterpolator());
        mUpAnim.setDuration(300);
        mUpAnim.start();
    }
}
