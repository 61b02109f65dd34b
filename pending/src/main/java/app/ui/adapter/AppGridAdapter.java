/*
 * Supplies grid cells for a list of app items, each showing a logo with a fallback drawable, the
 * app name and a check mark that appears only for the item whose id matches the selected id.
 * getView inflates a cell only when no recycled view is passed in, caches its child views in a
 * holder stored as the view's tag, and then always calls bindItem. bindItem resets every shown
 * field on each call. setSelectedAppId stores the id and asks the attached view to redraw, so the
 * check mark moves to the new item.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import image.ImageLoader;

import com.melvenix.android.domain.AppItem;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

public class AppGridAdapter extends BaseAdapter {

	private List<AppItem> apps = new ArrayList<AppItem>();
	private Context context;
	private LayoutInflater inflater;
	private String selectedAppId = null;

	public AppGridAdapter(Context context, List<AppItem> apps) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// The caller's list object itself is kept, replacing the empty list from the field
		// initializer, so later changes to it show after a notifyDataSetChanged.
		this.apps = apps;
	}

	private void bindItem(int position, GridViewHolder holder) {
		AppItem app = apps.get(position);

		ImageLoader.loadWithDefault(context, app.getLogoPath(), holder.icon,
				R.drawable.app_img_app_circle);
		holder.nameText.setText(app.getAppName());
		// An item with a null app id never matches, and a null selected id matches nothing, so
		// setSelectedAppId(null) clears every check mark.
		if(app.getAppid() != null && app.getAppid().equals(selectedAppId)) {
			holder.checkIcon.setVisibility(View.VISIBLE);
		} else {
			// This else is needed because cells are recycled; INVISIBLE keeps the icon's space, so
			// the cell layout does not shift when selection changes.
			holder.checkIcon.setVisibility(View.INVISIBLE);
		}
		
	}

	public void setSelectedAppId(String id) {
		selectedAppId = id;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int i) {
		return apps.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids follow list order rather than identifying an app.
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GridViewHolder holder;
		View v;
		if (convertView == null) {
			// The children are looked up once here and kept in the holder, so bindItem never
			// searches the view tree.
			v = inflater.inflate(R.layout.todo_pub_grid_item, null);
			holder = new GridViewHolder();
			holder.mainLayout = (LinearLayout)v.findViewById(R.ViewIds.main_item_layout);
			holder.iconLayout = (FrameLayout)v.findViewById(R.ViewIds.iv_app_layout);
			holder.appIconLayout = (RelativeLayout)v.findViewById(R.ViewIds.app_icon_layout);
			holder.icon = (ImageView)v.findViewById(R.ViewIds.ic_app_ico);
			holder.checkIcon = (ImageView)v.findViewById(R.ViewIds.iv_check);
			holder.nameText = (TextView)v.findViewById(R.ViewIds.ic_app_name);
			
			v.setTag(holder);
		} else {
			v = convertView;
			holder = (GridViewHolder) v.getTag();
		}

		bindItem(position, holder);
		return v;
	}

	protected class GridViewHolder {
		private LinearLayout mainLayout;
		private FrameLayout iconLayout;
		private RelativeLayout appIconLayout;
		private ImageView checkIcon;
		private ImageView icon;
		private TextView nameText;
	}
}
