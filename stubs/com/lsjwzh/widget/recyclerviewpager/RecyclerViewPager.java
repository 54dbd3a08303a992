// Replacement for the RecyclerViewPager widget of com.lsjwzh (not served here), written from
// this app's calls: a RecyclerView that settles on one page at a time, scrolls to a given page
// and tells its listeners the old and the new page when the page changes.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }

    private final List<OnPageChangedListener> listeners = new ArrayList<>();
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int currentPosition;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setCurrentPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // A swipe ends once the snap helper has settled on a page.
        if (state == SCROLL_STATE_IDLE) {
            View page = snapHelper.findSnapView(getLayoutManager());
            if (page != null) {
                setCurrentPosition(getChildAdapterPosition(page));
            }
        }
    }

    private void setCurrentPosition(int position) {
        int oldPosition = currentPosition;
        currentPosition = position;
        if (oldPosition != position) {
            for (OnPageChangedListener listener : new ArrayList<>(listeners)) {
                listener.onPageChanged(oldPosition, position);
            }
        }
    }
}
