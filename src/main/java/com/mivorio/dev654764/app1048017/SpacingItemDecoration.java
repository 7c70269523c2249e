/*
 * Converts a dp spacing to pixels once, then gives every RecyclerView item that many pixels of
 * offset on all four sides; two neighbouring items each add their own offset.
 */
package com.mivorio.dev654764.app1048017;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Leaves the same spacing on every side of each grid item.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float dp) {
        // The cast truncates the result: 4 dp at density 1.5 gives 6 px, while 3 dp gives 4.5,
        // which is stored as 4.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
