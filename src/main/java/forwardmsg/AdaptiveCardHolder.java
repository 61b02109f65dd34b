/*
 * Shows a forwarded adaptive-card message as its text content plus an optional local preview
 * image. createView must run first: it stores the context, finds the views and sets the preview
 * height from the screen width. bind then fills those views from the first item of the list. After
 * layout, an arrow and an expand click appear only when the text is cut with an ellipsis, which
 * isEllipsized checks line by line.
 */
package forwardmsg;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import common.DensityUtils;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ten.cyzj.R;
import com.galvonex.ui.activity.SinglePicturePreviewActivity;

import forward.ForwardHolderCallback;
import forward.ForwardItemHolder;

import java.io.File;
import java.util.List;

import image.ImageLoader;

/**
 * 消息记录 适应式卡片超链item holder.
 */
public class AdaptiveCardHolder implements ForwardItemHolder {

    /**
     * Set by setCallback; while it is null, expand clicks do nothing.
     */
    private ForwardHolderCallback callback;
    private TextView contentView;
    private ImageView cardPreview;
    /**
     * Assigned in createView; bind returns early unless it holds an Activity.
     */
    private Context context;
    private ImageView arrowView;

    @Override
    public void setCallback(ForwardHolderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bind(List<SendMessageItem> itemList) {
        if (context == null || !(context instanceof Activity)) {
            return;
        }
        if (itemList == null || itemList.size() == 0 || itemList.get(0) == null) {
            return;
        }

        // Only msgType 21 items are bound; other types leave the views as they were.
        if (itemList.get(0).msgType != 21) {
            return;
        }
        SendMessageItem item = itemList.get(0);

        contentView.setText(item.content);
        // The ellipsis check is posted so it runs after the text is laid out; before layout
        // getLayout() is null and isEllipsized would report false.
        contentView.post(new Runnable() {
            @Override
            public void run() {
                boolean isEllipsized = isEllipsized(contentView);
                arrowView.setVisibility(isEllipsized ? View.VISIBLE : View.GONE);
                contentView.setOnClickListener(!isEllipsized ? null : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onExpand();
                        }
                    }
                });
            }
        });

        // Without a local path the preview is hidden; otherwise the file is loaded and a tap opens
        // it in a single-picture preview.
        if (TextUtils.isEmpty(item.localPath)) {
            cardPreview.setVisibility(View.GONE);
        } else {
            cardPreview.setVisibility(View.VISIBLE);
            ImageLoader.loadLocalImage(context, new File(item.localPath), 0, cardPreview);
            cardPreview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SinglePicturePreviewActivity.start(context, item.localPath);
                }
            });
        }
    }

    /**
     * 判断文本是否溢出
     */
    static public boolean isEllipsized(TextView textView) {
        // Returns true only when some laid-out line has ellipsized characters; a null view, no
        // ellipsize mode, marquee mode or a view not yet laid out all give false.
        if (textView == null) {
            return false;
        }
        final TextUtils.TruncateAt ellipsize = textView.getEllipsize();
        if (ellipsize == null || TextUtils.TruncateAt.MARQUEE.equals(ellipsize)) {
            return false;
        }

        final Layout layout = textView.getLayout();
        if (layout == null) {
            return false;
        }
        final int lineCount = layout.getLineCount();

        if (lineCount > 0) {
            for (int i = 0; i < lineCount; i++) {
                if (layout.getEllipsisCount(i) > 0) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Forward mode has no effect on this holder.
     */
    @Override
    public void setForwardMode(boolean isMultiForward, String groupId) {

    }

    @Override
    public void createView(Context context, FrameLayout container) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.forward_adaptive_card_content, container, true);

        cardPreview = view.findViewById(R.id.iv_card_preview);
        arrowView = view.findViewById(R.id.iv_arrow);
        contentView = view.findViewById(R.id.tv_content);

        // 对卡片宽高比进行自定义
        float maxImageWidthDimension = 0.85f;
        // Resources.getSystem() supplies whole-screen metrics rather than those of the given
        // context.
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        float borderThickness = DensityUtils.dip2px(context, 56.0F);

        // Worked example: on a 1080px-wide screen where 56dp is 168px, the width is 1080*0.85 -
        // 168 = 750px and the height is 750*10/22 = 340px after truncation.
        int maxImageWidth = (int) (displayMetrics.widthPixels * maxImageWidthDimension - borderThickness);
        int height = (int) (maxImageWidth * 10.0F / 22.0F); // 按照 11:5的比例展示卡片缩略图
        ViewGroup.LayoutParams lp = cardPreview.getLayoutParams();
        lp.height = height;
        cardPreview.setLayoutParams(lp);

    }
}
