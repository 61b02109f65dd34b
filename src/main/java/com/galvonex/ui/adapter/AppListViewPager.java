/*
 * Shows lists of apps as swipeable pages: each inner list given to setPageApps becomes one page,
 * built in instantiateItem as vertical rows of equal-width items and removed again in destroyItem.
 * Tapping an item goes through openApp, which picks an in-app route or a light app by the URL's
 * prefix.
 */
package com.galvonex.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.galvonex.domain.CommonAppBean;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.web.ui.LightAppUIHelper;

import locator.ServiceLocator;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the workbench's common apps in rows of the page's column count; a tap opens the app.
 */
public class AppListViewPager extends PagerAdapter {
    private final Activity activity;
    /**
     * One inner list per page; it starts empty so getCount is 0 before any data is set.
     */
    private List<? extends List<CommonAppBean>> pageApps = new ArrayList<>();

    public AppListViewPager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Swaps the reference only and does not itself notify the pager of the change.
     */
    public void setPageApps(List<? extends List<CommonAppBean>> pageApps) {
        this.pageApps = pageApps;
    }

    @Override
    public int getCount() {
        return pageApps.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes every existing page count as gone, so a data-set change rebuilds all
        // pages from pageApps instead of keeping stale ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        // Columns must be above zero, since the row break below uses i % columns.
        int columns = PortalViewModel.Companion.getPageSize();
        LinearLayout row = null;
        List<CommonAppBean> apps = pageApps.get(position);
        for (int i = 0; i < apps.size(); i++) {
            final CommonAppBean app = apps.get(i);
            // A new row starts every columns items: with 4 columns and 6 apps, rows hold apps 0-3
            // and 4-5.
            if (i % columns == 0) {
                row = new LinearLayout(activity);
                page.addView(row);
            }
            View item = LayoutInflater.from(activity).inflate(R.layout.common_app_item, row, false);
            ImageView icon = item.findViewById(R.id.common_app_item_icon);
            TextView name = item.findViewById(R.id.common_app_item_name);
            name.setText(app.appName);
            // A bundled resource id wins over the URL; with neither, the icon keeps what the
            // layout gives it.
            if (app.logo != 0) {
                icon.setImageResource(app.logo);
            } else if (!TextUtils.isEmpty(app.logoUrl)) {
                Glide.with(activity).load(app.logoUrl).into(icon);
            }
            item.setOnClickListener(v -> openApp(app));
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // Pads the last row with empty weighted views so its items keep the width of a full row;
        // in the 6-app example two spacers are added, and an empty page has no row to pad.
        if (row != null) {
            for (int i = row.getChildCount(); i < columns; i++) {
                row.addView(new View(activity), new LinearLayout.LayoutParams(0, 0, 1));
            }
        }
        container.addView(page);
        return page;
    }

    /** An app whose URL is one of the app's own routes (cloudhub://) opens its screen; others open as light apps. */
    private void openApp(CommonAppBean app) {
        if (app.appUrl != null && app.appUrl.startsWith("cloudhub://")) {
            ServiceLocator.openUrl(activity, app.appUrl, null, false);
        } else {
            LightAppUIHelper.goToApp(activity, app.appId, app.appName, app.appUrl);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
