/*
 * Lists image URLs as full-width ImageViews 200dp tall, loaded through xUtils with addimage shown
 * while loading and on failure. Tapping an image opens BigPicActivity with its URL in the picUrl
 * extra.
 */
package com.my.true8.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.my.true8.R;
import com.my.true8.ui.BigPicActivity;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 帖子中的图片, 点击看大图
 */
public class PicAdapter extends BaseAdapter {
	private Context context;
	private List<String> urls;

	public PicAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null list yields no rows, so getItem and getView are not called.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(context);
			// 200dp in pixels, e.g. 600 at a density of 3.0; the width follows the parent.
			int height = (int) (200 * context.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
			// FIT_START keeps the aspect ratio and places the image at the top-left of its box.
			imageView.setScaleType(ImageView.ScaleType.FIT_START);
		}
		ImageOptions options = new ImageOptions.Builder()
				.setLoadingDrawableId(R.mipmap.addimage)
				.setFailureDrawableId(R.mipmap.addimage)
				.build();
		x.image().bind(imageView, urls.get(position), options);
		// The listener is set again on every bind, so a recycled view opens the URL of its current
		// position rather than an earlier one.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, BigPicActivity.class);
				intent.putExtra("picUrl", urls.get(position));
				context.startActivity(intent);
			}
		});
		return imageView;
	}
}
