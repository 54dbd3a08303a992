// Replacement for the fragment pager adapter of com.lsjwzh's RecyclerViewPager (not served
// here), written from this app's calls: each page shows the Fragment that the subclass makes for
// it with the page's saved state; when the page leaves, its state is saved and it is removed.
package com.lsjwzh.widget.recyclerviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class FragmentStatePagerAdapter
        extends RecyclerView.Adapter<FragmentStatePagerAdapter.PageHolder> {

    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment.SavedState> savedStates = new SparseArray<>();

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position, Fragment.SavedState savedState);

    public abstract void onDestroyItem(int position, Fragment fragment);

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout page = new FrameLayout(parent.getContext());
        page.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        page.setId(View.generateViewId());
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        holder.position = position;
    }

    // The page's fragment is added once the page is in the view tree, where the fragment
    // manager finds its container, and before the page is measured.
    @Override
    public void onViewAttachedToWindow(PageHolder holder) {
        holder.fragment = getItem(holder.position, savedStates.get(holder.position));
        fragmentManager.beginTransaction().add(holder.itemView.getId(), holder.fragment)
                .commitNowAllowingStateLoss();
    }

    @Override
    public void onViewDetachedFromWindow(PageHolder holder) {
        if (holder.fragment == null) {
            return;
        }
        savedStates.put(holder.position, fragmentManager.saveFragmentInstanceState(holder.fragment));
        fragmentManager.beginTransaction().remove(holder.fragment).commitNowAllowingStateLoss();
        onDestroyItem(holder.position, holder.fragment);
        holder.fragment = null;
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        Fragment fragment;
        int position;

        PageHolder(View itemView) {
            super(itemView);
        }
    }
}
