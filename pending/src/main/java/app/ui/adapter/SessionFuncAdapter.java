/*
 * Shows session function entries as cells with an icon, a name and a badge. getView walks the
 * map's keys to the requested position, takes that entry's AppMessageItem, loads its icon either
 * as a local drawable name or from an http or https url, and decides whether to show the badge.
 * Each inflated cell gets one BadgeView, kept as the clickable layout's tag, and the bound item is
 * kept as the badge's tag. A tap hides the badge and then passes the layout view to the listener
 * given to the constructor.
 */
package app.ui.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import image.ImageLoader;

import appmsg.AppMessageItem;

import app.prefs.AppPrefs;

import util.DpUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.ui.view.BadgeView;
import com.ten.cyzj.R;
import com.galvonex.utils.DrawableUtils;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * The map's insertion order defines the positions. getView takes each value as the AppMessageItem,
 * or reads the AppMessageItem from its second when the value is a Pair.
 */
public class SessionFuncAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Activity activity;
	private View.OnClickListener clickListener;
	private LayoutInflater inflater;
	/**
	 * Kept raw because values may be either an AppMessageItem or a Pair holding one.
	 */
	private LinkedHashMap funcs;
	private ColorStateList textColors;

	private class FuncViewHolder {
		View layout;
		ImageView icon;
		TextView text;

		public FuncViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.ViewIds.session_func_item_icon);
			text = (TextView) view.findViewById(R.ViewIds.session_func_item_text);
			layout = view.findViewById(R.ViewIds.ll_btn_item);
		}
	}

	public SessionFuncAdapter(Activity activity,
			LinkedHashMap<String, AppMessageItem> funcs, View.OnClickListener clickListener) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.funcs = funcs;
		this.clickListener = clickListener;
		int normal = this.activity.getResources().getColor(
				R.color.session_message_function_text_normal);
		int press = this.activity.getResources().getColor(
				R.color.session_message_function_text_press);
		textColors = DpUtils.createColorStateList(press, press, normal, normal);
	}

	@Override
	public int getCount() {
		return this.funcs.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		FuncViewHolder holder;
		View v;
		BadgeView bv;
		if (convertView == null) {
			v = inflater.inflate(R.layout.session_func_item, null);
			holder = new FuncViewHolder(v);
			// The badge is created only for new cells and stored on the layout, so the click
			// handler and later binds of the recycled cell reach the same badge.
			bv = new BadgeView(activity, holder.layout);
			bv.setBadgePosition(2);
			holder.layout.setTag(bv);
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The badge hides before the tap is forwarded, whatever the listener does
					// next.
					BadgeView bv = (BadgeView) view.getTag();
					if (bv != null) {
						bv.hide();
					}
					SessionFuncAdapter.this.onClick(view);
				}
			});
			
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (FuncViewHolder) v.getTag();
			bv = (BadgeView) holder.layout.getTag();
		}

		// 按插入顺序找到第 position 个功能项
		int i = 0;
		// The walk is linear in position; for position 2 it skips two keys and binds the third.
		Iterator iterator = this.funcs.keySet().iterator();
		while (iterator.hasNext()) {
			String key = (String) iterator.next();
			if (i != position) {
				i++;
				continue;
			}

			Object funcValue = this.funcs.get(key);
			// A plain value is wrapped with its key as first, so second always holds the item in
			// both shapes.
			Pair funcPair = funcValue instanceof Pair ? (Pair) funcValue : new Pair(key, funcValue);

			holder.text.setText(((AppMessageItem) funcPair.second).getAppName());
			// An icon url without an http or https scheme is treated as a local drawable name; if
			// DrawableUtils throws NotFoundException, the default app icon is used instead.
			if (!((AppMessageItem) funcPair.second).getIconUrl()
					.startsWith("http://")
					&& !((AppMessageItem) funcPair.second).getIconUrl()
							.startsWith("https://")) {

				try {
					// The image is cleared so a network image left by a recycled cell does not
					// cover the local drawable set as background.
					holder.icon.setImageDrawable(null);
					holder.icon.setBackgroundDrawable(DrawableUtils
							.getDrawable(((AppMessageItem) funcPair.second)
							.getIconUrl()));
				} catch (Resources.NotFoundException e) {
					holder.icon.setBackgroundDrawable(null);
					holder.icon.setImageResource(R.drawable.app_img_app_normal);
				}
			} else {
				// The background is cleared so a local drawable from an earlier binding does not
				// show behind the loaded image.
				holder.icon.setBackgroundDrawable(null);
				ImageLoader.loadIcon(MelvenixApplication.getAppContext(),
                        ((AppMessageItem) funcPair.second).getIconUrl(), holder.icon,
						R.drawable.app_img_app_normal);
			}

			// A recycled cell may still show its badge, so it is hidden before the two checks
			// below can show it again.
			bv.hide();
			if (TextUtils.equals(((AppMessageItem) funcPair.second).getAppName(),
					activity.getString(R.string.sessison_func_add_light_app))) {
				// The badge is cleared on each bind and shown here when the item needs it.
				if (AppPrefs.getBoolean("first_manager_group_app"))
					bv.show(true, 9, 2);
			}
			// A new item shows the badge whatever the check above decided.
			if (((AppMessageItem) funcPair.second).getIsNew()==1) {
				bv.show(true, 9, 2);
			}

			// This lets the click listener reach the item from the tapped view: the view's tag is
			// the badge, and the badge's tag is the item.
			bv.setTag((AppMessageItem) funcPair.second);
			// Only the matching key is bound; for a position not below the map size the loop ends
			// and the cell keeps its old content.
			break;
		}
		return v;
	}

	@Override
	public void onClick(View view) {
		// With no listener, a tap only hides the badge.
		if (this.clickListener != null) {
			this.clickListener.onClick(view);
		}
	}
}
