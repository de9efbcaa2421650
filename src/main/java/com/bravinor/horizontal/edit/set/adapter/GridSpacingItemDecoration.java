/*
 * Passes span count, spacing and the edge flag unchanged to the frame-type grid decoration and
 * adds no behaviour of its own.
 */
package com.bravinor.horizontal.edit.set.adapter;

/**
 * 起始边按钮格子的等间距，与机架类型格子的相同。
 */
public class GridSpacingItemDecoration extends com.bravinor.horizontal.set.frame.adapter.GridSpacingItemDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
