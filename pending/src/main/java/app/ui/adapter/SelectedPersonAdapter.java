/*
 * Lists chosen phone contacts as rows with an avatar thumbnail and a name. getView inflates a row
 * only when no recycled view is passed in, keeps its two child views in a holder set as the row's
 * tag, and then binds the person at that position on every call, so recycled rows always show
 * fresh data.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import image.ImageLoader;

import com.melvenix.android.domain.PhonePeople;
import com.ten.cyzj.R;

import java.util.List;

public class SelectedPersonAdapter extends BaseAdapter {
	private Context context;
	private List<PhonePeople> people;
	private LayoutInflater inflater;

	class PersonViewHolder {
		ImageView avatar;
		TextView nameText;

		public PersonViewHolder(View view) {
			avatar = (ImageView) view.findViewById(R.ViewIds.iv_user_avatar);
			nameText = (TextView) view.findViewById(R.ViewIds.tv_user_name);
		}
	}

	public SelectedPersonAdapter(Context context, List<PhonePeople> people) {
		this.context = context;
		this.people = people;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return people.size();
	}

	@Override
	public Object getItem(int position) {
		return people.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids follow list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.act_selected_person_item, null);
			holder = new PersonViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PersonViewHolder) convertView.getTag();
		}

		PhonePeople person = people.get(position);

		// The thumbnail url is built from the raw photourl field with 180 as the size argument,
		// then loaded with no default image.
		String photoUrl = ImageLoader.getThumbnailUrl(person.photourl, 180);
		ImageLoader.load(context, photoUrl, holder.avatar);

		holder.nameText.setText(person.getName());

		return convertView;
	}

}
