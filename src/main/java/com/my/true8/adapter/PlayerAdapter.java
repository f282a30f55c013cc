/*
 * Shows a page of PlayerData as item_player cells with the icon and, when checked, a check mark. A
 * tap does not change the data: it calls the registered IconChangeListener's onItemRemove for a
 * checked item or onItemAdd for an unchecked one. The adapter never sets isChecked, so the mark
 * changes only after the list's owner updates the data and refreshes.
 */
package com.my.true8.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.true8.R;
import com.my.true8.model.PlayerData;

import java.util.List;

/**
 * 选择玩家界面的一页头像, 已选中的带选中标记; 点击交给 IconChangeListener
 */
public class PlayerAdapter extends BaseAdapter {
	private List<PlayerData> datas;
	private LayoutInflater inflater;
	private IconChangeListener myListener;

	/**
	 * Tap callbacks: icon is the cell's check-mark view, index the position in this adapter's list
	 * and iconId the drawable resource id.
	 */
	public interface IconChangeListener {
		void onItemAdd(View icon, int index, int iconId);

		void onItemRemove(View icon, int index, int iconId);
	}

	public PlayerAdapter(List<PlayerData> datas, Context context) {
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	public void setMyListener(IconChangeListener myListener) {
		this.myListener = myListener;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_player, parent, false);
		}
		final PlayerData data = datas.get(position);
		ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		final ImageView iv_check = (ImageView) convertView.findViewById(R.id.iv_check);
		iv_icon.setImageResource(data.getPlayerIconResId());
		// INVISIBLE rather than GONE keeps the mark's layout space, so a cell has the same size
		// whether checked or not.
		iv_check.setVisibility(data.getIsChecked() ? View.VISIBLE : View.INVISIBLE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps made before setMyListener, or after it was given null, are ignored.
				if (myListener == null) {
					return;
				}
				if (data.getIsChecked()) {
					myListener.onItemRemove(iv_check, position, data.getPlayerIconResId());
				} else {
					myListener.onItemAdd(iv_check, position, data.getPlayerIconResId());
				}
			}
		});
		return convertView;
	}
}
