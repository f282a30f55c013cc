/*
 * Binds a list of CardBrief posts to item_card rows. getView inflates a row only when no recycled
 * view is given, keeps its child views in a ViewHolder tag, then fills name, time, subject,
 * content with expression codes, reply count and a circular avatar. Rows whose card reports isAd
 * get a new banner ad in their container from initBanner, and other rows hide it. The adapter
 * reads the caller's list directly, so the caller calls notifyDataSetChanged after changing it.
 */
package com.my.true8.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.true8.R;
import com.my.true8.model.CardBrief;
import com.my.true8.model.ConstantValue;
import com.my.true8.util.ExpressionUtil;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.comm.util.AdError;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 帖子列表: 每行一个帖子, 带广告标志的帖子下方加一条横幅广告
 */
public class CardAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The caller's list, not copied; getCount treats null as empty, so no row is ever requested in
	 * that case.
	 */
	private List<CardBrief> datas;

	public CardAdapter(Context context, List<CardBrief> datas) {
		this.context = context;
		this.datas = datas;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder as tag, so findViewById runs only when a
		// row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_card, parent, false);
			holder = new ViewHolder();
			holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.tv_comment_count = (TextView) convertView.findViewById(R.id.tv_comment_count);
			holder.fl_bannerContainer = (FrameLayout) convertView.findViewById(R.id.fl_bannerContainer);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardBrief card = datas.get(position);
		holder.tv_name.setText(card.getCreated_username());
		holder.tv_time.setText(card.getLastpost_time());
		holder.tv_subject.setText(card.getSubject());
		if (!TextUtils.isEmpty(card.getContent())) {
			// Only codes of i_f followed by exactly two digits, such as i_f07, match the pattern
			// handed to ExpressionUtil with the content.
			holder.tv_content.setText(ExpressionUtil.getExpressionString(context, card.getContent(), "i_f[0-9]{2}"));
		} else {
			// Clearing is needed because a recycled row would otherwise keep the previous card's
			// text.
			holder.tv_content.setText("");
		}
		// For example, 5 replies shows "5回复".
		holder.tv_comment_count.setText(card.getReplies() + "回复");
		if (card.getCreated_useravatar() != null) {
			ImageOptions options = new ImageOptions.Builder()
					.setLoadingDrawableId(R.mipmap.defultico)
					.setCircular(true)
					.setFailureDrawableId(R.mipmap.defultico)
					.build();
			x.image().bind(holder.iv_avatar, card.getCreated_useravatar(), options);
		} else {
			// Setting the default explicitly also replaces an avatar left on a recycled row.
			holder.iv_avatar.setImageResource(R.mipmap.defultico);
		}
		// A recycled row may still hold a banner from an earlier ad card; emptying the container
		// first keeps at most one banner in a row.
		holder.fl_bannerContainer.removeAllViews();
		if (card.isAd()) {
			holder.fl_bannerContainer.setVisibility(View.VISIBLE);
			initBanner(holder.fl_bannerContainer);
		} else {
			holder.fl_bannerContainer.setVisibility(View.GONE);
		}
		return convertView;
	}

	private void initBanner(ViewGroup container) {
		// The cast needs context to be an Activity; the constructor accepts any Context, and any
		// other kind makes this line throw ClassCastException.
		BannerView bv = new BannerView((Activity) context, ADSize.BANNER, ConstantValue.APPID,
				ConstantValue.InnerListBannerPosID);
		// The banner reloads its ad every REFRESH_DURATION seconds, 30 as defined.
		bv.setRefresh(ConstantValue.REFRESH_DURATION);
		// Both callbacks are empty, so whether an ad arrives or not, the row is left as it is.
		bv.setADListener(new AbstractBannerADListener() {
			@Override
			public void onNoAD(AdError error) {
			}

			@Override
			public void onADReceiv() {
			}
		});
		container.addView(bv);
		bv.loadAD();
	}

	/**
	 * Child views of one item_card row, found once and kept in the row's tag.
	 */
	static class ViewHolder {
		ImageView iv_avatar;
		TextView tv_name;
		TextView tv_time;
		TextView tv_subject;
		TextView tv_content;
		TextView tv_comment_count;
		FrameLayout fl_bannerContainer;
	}
}
