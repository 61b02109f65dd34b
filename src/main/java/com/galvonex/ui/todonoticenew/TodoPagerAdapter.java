/*
 * Serves a fixed list of fragments as pager pages, position n returning the nth fragment.
 */
package com.galvonex.ui.todonoticenew;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The todo screens' pages, one fragment a category, in the order given.
 */
public class TodoPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> pages;

    public TodoPagerAdapter(FragmentManager fragmentManager, List<Fragment> pages) {
        super(fragmentManager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, so each page's fragment is made by the caller, not
        // here.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
