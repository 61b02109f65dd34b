/*
 * Fills and toggles a banner shown above a chat list, inside the activity's chat_banner container.
 * It keeps the RecyclerView's top padding equal to the base padding plus the banner's measured
 * height, so list items are not hidden under the banner. bind must run first: it inflates or
 * reuses the single child view, wires the click listeners, and stores the line and content views
 * that collapse and expand toggle later. Each visibility change ends in updatePadding.
 */
package app.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.DensityUtils;

import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.domain.ChatBannerBean;

import java.text.SimpleDateFormat;

import logging.Logger;

import image.ImageLoader;

import banner.BannerClickListener;

public class ChatBannerController {

    private Activity activity;
    private View line;
    private View bannerContent;
    private RecyclerView recyclerView;
    /**
     * The list's top padding when no banner is shown. Every padding update adds the banner height
     * to this base.
     */
    private int paddingTop;
    /**
     * Set true by bind and expand, false by collapse. The click handlers check bannerContent
     * visibility instead of this flag.
     */
    private boolean expanded;

    private static final String TAG = "b";

    public ChatBannerController(Activity activity, RecyclerView recyclerView, int paddingTop) {
        this.activity = activity;
        this.recyclerView = recyclerView;
        this.paddingTop = paddingTop;
    }

    private void updatePadding() {
        ViewGroup banner = activity.findViewById(R.id.chat_banner);

        if (banner == null || recyclerView == null) {
            return;
        }

        // An empty container means no banner, so the padding falls back to the base value.
        if (banner.getChildCount() == 0) {

            recyclerView.setPadding(recyclerView.getPaddingLeft(),
                    paddingTop,
                    recyclerView.getPaddingRight(),
                    recyclerView.getPaddingBottom());

        } else {

            // Posting delays the read until queued work, such as the pending layout pass, has run.
            // That way getMeasuredHeight reflects views just shown, hidden or added.
            banner.post(new Runnable() {
                @Override
                public void run() {
                    Logger.e(TAG, "run: " + banner.getMeasuredHeight());
                    recyclerView.setPadding(recyclerView.getPaddingLeft(),
                            paddingTop + banner.getMeasuredHeight(),
                            recyclerView.getPaddingRight(),
                            recyclerView.getPaddingBottom());
                }
            });

        }
    }

    public void removeBanner() {
        ViewGroup banner = activity.findViewById(R.id.chat_banner);
        // The chat_banner view must exist in the activity layout here, as it is used without a
        // null check.
        banner.removeAllViews();

        updatePadding();

    }

    public void collapse() {
        // Needs bind to have run, because line and bannerContent are only assigned there.
        line.setVisibility(View.GONE);
        bannerContent.setVisibility(View.GONE);
        Animation slideOut = AnimationUtils.loadAnimation(activity, R.anim.out_from_bottom);
        bannerContent.startAnimation(slideOut);
        expanded = false;
        updatePadding();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void bind(ChatBannerBean bean, BannerClickListener callback) {
        ViewGroup banner = activity.findViewById(R.id.chat_banner);
        // The container holds at most one banner. Its first child is reused on later binds, so
        // rebinding updates views in place rather than stacking a second banner.
        View root = banner.getChildCount() == 0
                ? LayoutInflater.from(activity).inflate(R.layout.chat_banner, banner, false)
                : banner.getChildAt(0);

        View bannerLayout = root.findViewById(R.id.banner_layout);
        ImageView icon = root.findViewById(R.id.icon);
        TextView title = root.findViewById(R.id.title);
        TextView sender = root.findViewById(R.id.sender);
        TextView time = root.findViewById(R.id.time);
        line = root.findViewById(R.id.line);
        bannerContent = root.findViewById(R.id.content);
        TextView primaryContent = root.findViewById(R.id.primaryContent);
        TextView content = root.findViewById(R.id.secondaryContent);
        ImageView _contentIcon = root.findViewById(R.id.contentIcon);

        bannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // The second argument tells the listener whether the content area is collapsed
                    // at click time.
                    callback.onBannerClick(bean, bannerContent.getVisibility() == View.GONE, bannerContent);
                }
            }
        });

        // Parsed before any of the getters below read the bean.
        bean.parseParam();

        //title
        if (!TextUtils.isEmpty(bean.getTitle()))
            title.setText(bean.getTitle());

        //time
        if (!TextUtils.isEmpty(bean.getCreateTime())) {
            // createTime is read as epoch milliseconds and shown as month-day hour:minute in the
            // default locale and time zone. A non-numeric value throws NumberFormatException,
            // which is caught, leaving the time text unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
            try {
                String dateStr = sdf.format(Long.valueOf(bean.getCreateTime()));
                time.setText(TextUtils.isEmpty(dateStr) ? "" : dateStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(bean.getPersonId())) {
            // Looks up the sender locally by id. An unknown id clears the sender text.
            final PersonDetail item = PersonDao.getInstance().queryPerson(bean.getPersonId(), false);
            sender.setText(item != null ? item.name : "");
        }

        // With no content URL, both text lines show and the content image is hidden. With a URL,
        // the reverse applies.
        if (TextUtils.isEmpty(bean.getContentUrl())) {
            primaryContent.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            _contentIcon.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(bean.getPrimaryContent())) {
                primaryContent.setText(bean.getPrimaryContent());
            }
            if (!TextUtils.isEmpty(bean.getContent())) {
                content.setText(bean.getContent());
            }
        } else {
            primaryContent.setVisibility(View.GONE);
            content.setVisibility(View.GONE);
            _contentIcon.setVisibility(View.VISIBLE);

            // The content image is requested only after the listener reports that the URL loaded
            // into icon. The rounded thumbnail load below targets that same icon view.
            ImageLoader.loadImageWithListener(activity, bean.getContentUrl(), icon, true, new ImageLoader.ImageLoadListener() {
                @Override
                public void onLoaded(int width, int height, int visibleWidth, int visibleHeight) {
                    ImageLoader.loadImage(activity, bean.getContentUrl(), _contentIcon, R.drawable.common_img_place_pic);
                }
            });
        }

        // The corner radius is 2dp, converted to pixels for the screen density.
        ImageLoader.loadRoundedImage(
                activity,
                bean.getThumbUrl(),
                icon,
                0,
                DensityUtils.dip2px(activity, 2.0f));

        // The arrow toggles based on the content view's current visibility, not on the expanded
        // flag.
        root.findViewById(R.id.arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerContent.getVisibility() == View.VISIBLE) {
                    collapse();
                } else {
                    expand();
                }
            }
        });

        if (banner.getChildCount() == 0) {
            // The cast relies on inflate with parent banner and attachToRoot false, which gives
            // root layout params generated by the container. This only works if chat_banner is a
            // LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) root.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            root.setLayoutParams(layoutParams);

            banner.addView(root);
        }

        expanded = true;
        // Padding is recomputed after the root is attached, so its height is counted.
        updatePadding();

    }

    public void expand() {
        // Like collapse, this needs bind to have assigned line and bannerContent first.
        line.setVisibility(View.VISIBLE);
        bannerContent.setVisibility(View.VISIBLE);
        Animation slideIn = AnimationUtils.loadAnimation(activity, R.anim.in_from_top);
        bannerContent.startAnimation(slideIn);
        expanded = true;
        updatePadding();
    }
}
