package com.mivorio.dev654764.app1048017;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Drops its adapter whenever it leaves the window, so a reattached instance shows nothing until an
 * adapter is set again.
 */
public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDetachedFromWindow() {
        // The base class detaches first; the adapter is released only afterwards.
        super.onDetachedFromWindow();
        // Release the adapter so its views are recycled when this view leaves the window.
        swapAdapter(null, true);
    }
}
