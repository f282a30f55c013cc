/*
 * Shows one page of expression drawables as square ImageViews, one per resource id in faces. Views
 * are built in code and reused when the grid hands one back, so only the image changes on reuse.
 */
package com.my.true8.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * 一页表情
 */
public class FaceAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Integer> faces;

	public FaceAdapter(Context context, ArrayList<Integer> faces) {
		this.context = context;
		this.faces = faces;
	}

	@Override
	public int getCount() {
		return faces.size();
	}

	@Override
	public Object getItem(int position) {
		return faces.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 40dp converted to pixels: at a density of 2.0 each cell is 80 by 80 pixels.
			int size = (int) (40 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		imageView.setImageResource(faces.get(position));
		return imageView;
	}
}
