/*
 * Shows a text summary of one or a few lines for forwarded messages other than a single image or
 * an adaptive card. setForwardMode and createView prepare the state that bind reads. In merged
 * multi-forward mode with a group ID the summary names the forwarding source. Otherwise several
 * items get a count plus file names from buildMultiSummary, and one item gets a type-specific
 * summary from buildSummary. bind then limits the lines, shows an expand arrow for long single
 * text messages, and re-applies end ellipsizing at the view's current width on every layout
 * change.
 */
package forwardmsg;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.EllipsizedMultilineTextView;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ten.cyzj.R;
import com.galvonex.im.chat.entity.MsgLabels;

import common.ResourceUtils;

import forward.ForwardHolderCallback;
import forward.ForwardItemHolder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转发消息（除单图、适应式卡片意外的）的item holder.
 */
public class ForwardTextHolder implements ForwardItemHolder {

    private ForwardHolderCallback callback;
    private EllipsizedMultilineTextView contentView;
    private View arrowView;
    private View layoutView;
    private boolean multiForward; //是否是多条合并转发消息
    /**
     * Group the forward came from; together with multiForward it decides whether the source header
     * is shown and which cached group it names.
     */
    private String forwardGroupId;

    @Override
    public void setForwardMode(boolean isMultiForward, String groupId) {
        multiForward = isMultiForward;
        forwardGroupId = groupId;
    }

    @Override
    public void setCallback(ForwardHolderCallback callback) {
        this.callback = callback;
    }

    @Override
    public void bind(final List<SendMessageItem> itemList) {
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        final SendMessageItem item = itemList.get(0);

        String content;
        // The source header needs both the merged flag and a non-empty group ID; otherwise the
        // list size picks the summary builder.
        if (multiForward && !TextUtils.isEmpty(forwardGroupId)) {
            contentView.setMaxLines(1);
            // forwardType 100 shows the bracketed one-by-one label followed by the total message
            // count string, formatted with the list size, e.g. 3 for three items.
            if (item.forwardType == 100) {
                String one_by_one_forward = "[" + contentView.getContext().getString(R.string.one_by_one_forward) + "]";
                String total_pics = contentView.getContext().getString(R.string.total_x_msgs, itemList.size());
                content = one_by_one_forward + total_pics;
            } else {
                content = MsgLabels.forward_from;
                // Without a cached group the content is just the forward-from label; groupType 1
                // formats the group name together with the current user's name, and other types
                // append the group name.
                Group group = Cache.getGroup(forwardGroupId);
                if (group != null) {
                    if (group.groupType == 1) {
                        content += String.format(MelvenixApplication.getAppContext().getString(R.string.forward_from_single_chat), group.groupName, Me.get().name);
                    } else {
                        content += group.groupName;
                    }
                }
            }
        } else if (itemList.size() > 1) {
            content = buildMultiSummary(itemList);
        } else {
            content = buildSummary(item);
        }
        // A null or empty summary returns early and leaves the view's previous text unchanged.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        // 多条消息或类型不为2的单条消息只显示一行
        if (itemList.size() > 1 || item.msgType != 2) {
            contentView.setMaxLines(1);
        } else {
            // The line count is read after layout; text of three or more lines shows the arrow and
            // makes the whole layout open the expanded view.
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    if (contentView.getLineCount() < 3) {
                        return;
                    }
                    arrowView.setVisibility(View.VISIBLE);
                    layoutView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (callback != null) {
                                callback.onExpand();
                            }
                        }
                    });
                }
            });
        }
        final String sss = content;
        // On each layout change the ellipsized text is set for the current width with END
        // truncation, so the text is refit when the view is resized.
        contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                contentView.setEllipsizedText(sss, contentView.getWidth());
                contentView.setEllipsize(TextUtils.TruncateAt.END);
            }
        });

    }

    @Override
    public void createView(Context context, FrameLayout container) {
        View view = LayoutInflater.from(context).inflate(R.layout.forward_text_content, container, true);
        contentView = view.findViewById(R.id.forward_content_item);
        arrowView = view.findViewById(R.id.arrow);
        layoutView = view.findViewById(R.id.content_text_layout);
    }

    /**
     * Returns null when param holds invalid JSON; an empty param or the literal "null" is treated
     * as an empty object, so the optString lookups yield empty strings.
     */
    private String buildSummary(final SendMessageItem item) {
        String summary = null;
        try {
            JSONObject object;
            if (TextUtils.isEmpty(item.param) || TextUtils.equals("null", item.param)) {
                object = new JSONObject();
            } else {
                object = new JSONObject(item.param);
            }
            switch (item.msgType) {
                // Type 16 appends the param title directly to the content, with no separator.
                case 16:
                    summary = item.content + object.optString("title");
                    break;
                // Type 7 is labelled with the param appName or a default link label; personal card
                // messages show localPath instead of content after the label.
                case 7:
                    String appName;
                    if (TextUtils.isEmpty(object.optString("appName"))) {
                        appName = ResourceUtils.getString(R.string.forward_link);
                    } else {
                        appName = object.optString("appName");
                    }
                    //个人名片消息
                    if (TextUtils.equals(appName, ResourceUtils.getString(R.string.user_info_personal_card))) {
                        summary = "[" + appName + "]" + item.localPath;
                    } else {
                        summary = "[" + appName + "]" + item.content;
                    }
                    break;
                // Type 8 shows the cloud-file label plus the file name, except for image
                // extensions, which show only the picture-file label.
                case 8:
                    String cloudName = object.optString("name");
                    summary = MsgLabels.cloudFileBegin + cloudName;
                    String fileType = object.optString("ext");

                    //图片
                    if (ImageUitls.isImageExt(fileType)) {
                        summary = MsgLabels.picFile;
                    }
                    break;
                // Other types put the forwarding person's name and a colon in front when a name is
                // set.
                default:
                    if (!TextUtils.isEmpty(item.forwardPersonName)) {
                        summary = item.forwardPersonName + ":" + item.content;
                    } else {
                        summary = item.content;
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return summary;
    }

    /**
     * Formats the multi-forward string with the item count, then appends the comma-separated names
     * of msgType 8 items whose ftype is 0; e.g. three items with files a.doc and b.pdf give the
     * formatted count followed by "a.doc,b.pdf".
     */
    private String buildMultiSummary(List<SendMessageItem> list) {
        if (list == null || list.size() == 0) {
            return "";
        }
        String result = ResourceUtils.getString(R.string.forward_multi_alone);
        String names = "";
        result = String.format(result, list.size());
        int count = 0;
        for (SendMessageItem item : list) {
            if (item.msgType == 8) {
                if (TextUtils.isEmpty(item.param)) {
                    // A msgType 8 item without param is skipped; later items are still listed.
                    continue;
                }
                try {
                    JSONObject object = new JSONObject(item.param);
                    int ftype = object.optInt("ftype");
                    String name = object.optString("name");
                    if (ftype == 0 && !TextUtils.isEmpty(name)) {
                        if (count == 0) {
                            names = names + name;
                        } else {
                            names = names + "," + name;
                        }
                        count++;
                    }
                } catch (JSONException e) {
                    // An item with invalid param JSON is skipped in the same way as one without
                    // param.
                    e.printStackTrace();
                }
            }
        }
        return result + names;
    }
}
