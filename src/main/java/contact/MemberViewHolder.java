package contact;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;

import image.ImageLoader;

/**
 * The parts of a person's row in a member list: a check box, the avatar, the name with the job
 * title under it, the external-contact badge and an action at the end.
 */
public class MemberViewHolder {
    private final CheckBox checkBox;
    private final ImageView avatar;
    private final TextView name;
    private final TextView jobTitle;
    private final TextView extBadge;
    private final TextView action;

    public MemberViewHolder(LinearLayout row) {
        Context context = row.getContext();
        row.setGravity(Gravity.CENTER_VERTICAL);
        checkBox = new CheckBox(context);
        checkBox.setClickable(false);
        row.addView(checkBox);
        avatar = new ImageView(context);
        row.addView(avatar);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        texts.setPadding(padding, 0, padding, 0);
        name = new TextView(context);
        name.setTextColor(context.getResources().getColor(R.color.fc1));
        texts.addView(name);
        jobTitle = new TextView(context);
        jobTitle.setTextColor(context.getResources().getColor(R.color.fc3));
        texts.addView(jobTitle);
        row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        extBadge = new TextView(context);
        extBadge.setText(R.string.ext_person_badge);
        extBadge.setTextColor(context.getResources().getColor(R.color.fc7));
        row.addView(extBadge);
        action = new TextView(context);
        row.addView(action);
    }

    /** 0 not picked, 1 picked, 2 picked and fixed. */
    public void setSelectStatus(int status) {
        checkBox.setChecked(status != 0);
        checkBox.setEnabled(status != 2);
    }

    public void setCheckVisibility(int visibility) {
        checkBox.setVisibility(visibility);
    }

    public void setActionVisibility(int visibility) {
        action.setVisibility(visibility);
    }

    public void setExtPersonVisibility(int visibility) {
        extBadge.setVisibility(visibility);
    }

    public void setName(String text) {
        name.setText(text);
    }

    public void setJobTitleVisibility(int visibility) {
        jobTitle.setVisibility(visibility);
    }

    public void setJobTitle(String text) {
        jobTitle.setText(text);
    }

    /** Mode 4 is a row of a person selection: neither the action nor the external badge shows. */
    public void setDisplayMode(int mode) {
        if (mode == 4) {
            action.setVisibility(View.GONE);
            extBadge.setVisibility(View.GONE);
        }
    }

    public void setHighlightedName(CharSequence text) {
        name.setText(text);
    }

    public void setHighlightedJobTitle(CharSequence text) {
        jobTitle.setText(text);
    }

    /** A manager's row says so after the name. */
    public void setManagerVisible(boolean visible) {
        if (visible) {
            action.setText(R.string.contact_manager);
        }
        action.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The check's picture (checked or not) in place of the box. */
    public void setCheckImageResource(int resId) {
        checkBox.setButtonDrawable(resId);
    }

    public void setCheckClickListener(View.OnClickListener listener) {
        checkBox.setClickable(true);
        checkBox.setOnClickListener(listener);
    }

    /** The avatar's picture; the work status is its description. */
    public void setAvatar(String url, String workStatus) {
        ImageLoader.loadAvatar(avatar.getContext(), url, avatar, R.drawable.common_img_people, true);
        avatar.setContentDescription(workStatus);
    }

    /** The person's avatar at the given size in px. */
    public void bindPerson(PersonDetail person, int size) {
        avatar.setLayoutParams(new LinearLayout.LayoutParams(size, size));
    }
}
