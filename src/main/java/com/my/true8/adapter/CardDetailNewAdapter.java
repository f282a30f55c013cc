/*
 * Backs a post-detail list in which row 0 is the opening post and every later row is a reply
 * floor, all read from one shared CardDetail list. getView routes by position: the opening-post
 * row is inflated fresh on every call, while floor rows are recycled through a tagged ViewHolder.
 * Each floor builds a nested CardReplyAdapter for its replies and a PicAdapter for its
 * attachments, and reply taps open CardsReplyActivity carrying that floor's CardDetail. Tapping an
 * author's avatar or name opens TaMainPageActivity with the author id, and the like control on the
 * opening post sends the id of item 0 to the server.
 */
package com.my.true8.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.my.true8.R;
import com.my.true8.model.BaseRetData;
import com.my.true8.model.CardBase;
import com.my.true8.model.CardDetail;
import com.my.true8.model.ConstantValue;
import com.my.true8.ui.CardsReplyActivity;
import com.my.true8.ui.TaMainPageActivity;
import com.my.true8.util.ExpressionUtil;
import com.my.true8.util.GsonUtil;
import com.my.true8.util.HttpWrapper;
import com.my.true8.util.LinkfyUtil;
import com.my.true8.view.ChildListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.KeyValue;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 帖子详情adapter
 */
public class CardDetailNewAdapter extends BaseAdapter {

    /**
     * Used for inflation, Toasts, the nested adapters and every click handler's startActivity
     * call, which passes no extra intent flags, so it must be a context able to start activities.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Holds the caller's list reference rather than a copy; item 0 must be the opening post, and
     * every later index is a floor.
     */
    private  List<CardDetail> datas;
    public CardDetailNewAdapter(Context context,List<CardDetail> datas) {
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * A null list yields zero rows, so ListView never asks getView for a row in that case.
     */
    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        }
        return 0;
    }

    /**
     * Unlike getCount this reads datas directly, so callers must pass only positions below
     * getCount.
     */
    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    /**
     * The id is just the position, so ids shift when items are inserted or removed before a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Position 0 always gets the opening-post layout and ignores convertView; every other position
     * goes through the recycling floor path.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            return getTopicView(position);
        } else {
            return getFloorView(position, convertView);
        }
    }

    /**
     * Inflates item_topic anew on each call and fills author, time, subject, reply count, body,
     * pictures and click handlers from datas[position], where position is always 0. The returned
     * view carries no tag, which getFloorView relies on to avoid reusing it as a floor row.
     */
    private View getTopicView(final int position) {
        View view = inflater.inflate(R.layout.item_topic, null);
        TextView tvName = (TextView) view.findViewById(R.id.tv_name);
        tvName.setText(datas.get(position).getCreated_username());
        TextView tvTime = (TextView) view.findViewById(R.id.tv_time);
        tvTime.setText(datas.get(position).getCreated_time());
        TextView tvSubject = (TextView) view.findViewById(R.id.tv_subject);
        tvSubject.setText(datas.get(position).getSubject());
        TextView tvCommentCount = (TextView) view.findViewById(R.id.tv_comment_count);
        tvCommentCount.setText(datas.get(position).getReplies());
        final TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(datas.get(position).getContent())) {
            SpannableString spannableString = null;
            String input = datas.get(position).getContent();
            if (!TextUtils.isEmpty(input)) {
                try {
                    spannableString = ExpressionUtil
                            .getExpressionString(context, input,
                                    "i_f[0-9]{2}");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            // If the body conversion throws one of the three caught exceptions, spannableString
            // stays null and the visible body shows empty text.
            tvContent.setText(spannableString);

            tvContent.setVisibility(View.VISIBLE);
            // Called after setText because it works on the TextView itself, so the expression
            // spans must already be in place.
            LinkfyUtil.extractUrl2Link(tvContent);
        } else {
            tvContent.setVisibility(View.GONE);
        }
        ChildListView lvPics = (ChildListView) view.findViewById(R.id.lv_pics);
        // The nested list shows the opening post's attachments through its own PicAdapter.
        lvPics.setAdapter(new PicAdapter(context, datas.get(position).getAttaches()));
        final ImageView icon = (ImageView) view.findViewById(R.id.iv_avatar);

        if (datas.get(position).getCreated_useravatar() != null) {
            // The timestamp query makes the URL different on every bind, and with the memory cache
            // off, the avatar is loaded again instead of being served for the same URL; for
            // example ".../a.png" becomes ".../a.png?random=" followed by the current
            // milliseconds.
            String imageUrl = datas.get(position).getCreated_useravatar() + "?random=" + System.currentTimeMillis();
            ImageOptions options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.defultico)
                    .setCircular(true)
                    .setFailureDrawableId(R.mipmap.defultico)
                    .setUseMemCache(false).build();
            x.image().bind(icon, imageUrl, options);
        } else {
            icon.setImageResource(R.mipmap.defultico);
        }
        // position is final and captured, so at click time the handler reads the author id of the
        // same item from datas.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaMainPageActivity.class);
                intent.putExtra("spaceuid", datas.get(position).getCreated_userid());
                context.startActivity(intent);
            }
        });

        ImageView gender = (ImageView) view.findViewById(R.id.iv_gender);
        // The man icon is set first as the default, so any gender value other than "1", including
        // null, shows it.
        gender.setImageResource(R.mipmap.ic_man);
        if (datas.get(position).getCreated_usergender() != null && datas.get(position).getCreated_usergender().equals("1")) {
            gender.setImageResource(R.mipmap.ic_woman);
        }
        // Both the name and the avatar open the author's page.
        tvName.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(context, TaMainPageActivity.class);
                intent.putExtra("spaceuid", datas.get(position).getCreated_userid());
                context.startActivity(intent);
            }
        });
//  点赞
        TextView tv_favor = (TextView) view.findViewById(R.id.tv_favor);
        // The like control does not depend on position; doLike always targets item 0.
        tv_favor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLike();
            }
        });
        return view;
    }

    /**
     * Builds the like request for the opening post: fromid is item 0's tid, token comes from
     * ConstantValue.getToken("like", "dolike") and uid is the current user id. The response is
     * parsed into BaseRetData; error_code 0 shows a success Toast, and any other code shows the
     * server's error_msg.
     */
    private void doLike() {
        List<KeyValue> params = new ArrayList<KeyValue>();
        params.add(new KeyValue("fromid", datas.get(0).getTid()));
        params.add(new KeyValue("token", ConstantValue.getToken("like", "dolike")));
        params.add(new KeyValue("uid", ConstantValue.uid));
        // The route string selects the like action; the result arrives asynchronously in
        // onSuccess, which uses context for the Toast.
        HttpWrapper.postData("&c=like&a=dolike", params, new HttpWrapper.HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                BaseRetData retData = GsonUtil.parseJsonString(result, BaseRetData.class);
                if (retData.getError_code() == 0) {
                    Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, retData.getError_msg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fills one reply floor. ListView may hand over the opening-post view as convertView, since
     * the adapter reports a single view type; that view has no tag, so the tag check forces a
     * fresh item_lv_card_detail inflation instead of a null holder.
     */
    private View getFloorView(final int position, View convertView) {
        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_lv_card_detail,
                    null);
            holder = new ViewHolder();
            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_gender = (ImageView) convertView.findViewById(R.id.iv_gender);
            holder.tv_position = (TextView) convertView.findViewById(R.id.tv_position);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.clv_reply = (ChildListView) convertView.findViewById(R.id.clv_reply);
            holder.clv_attaches = (ChildListView) convertView.findViewById(R.id.clv_attaches);
            holder.ll_line_up = convertView.findViewById(R.id.ll_line_up);
            holder.ll_line_down = convertView.findViewById(R.id.ll_line_down);
            holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
            convertView.setTag(holder);
        } else {
            // On reuse every holder field below is reassigned for the new position, including
            // images, texts, visibilities, adapters and click listeners, so nothing from the
            // previous row carries over.
            holder = (ViewHolder) convertView.getTag();
        }

        if (datas.get(position).getCreated_useravatar() != null) {
            String imageUrl = datas.get(position).getCreated_useravatar() + "?random=" + System.currentTimeMillis();
            ImageOptions options = new ImageOptions.Builder()
                    .setLoadingDrawableId(R.mipmap.defultico)
                    .setCircular(true)
                    .setFailureDrawableId(R.mipmap.defultico)
                    .setUseMemCache(false).build();
            x.image().bind(holder.iv_avatar, imageUrl, options);
        } else {
            holder.iv_avatar.setImageResource(R.mipmap.defultico);
        }
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaMainPageActivity.class);
                intent.putExtra("spaceuid", datas.get(position).getCreated_userid());
                context.startActivity(intent);
            }
        });
        // As in the opening post, the man icon is the default and only "1" switches to the woman
        // icon.
        holder.iv_gender.setImageResource(R.mipmap.ic_man);
        // 0:男、1:女
        if (datas.get(position).getCreated_usergender() != null && datas.get(position).getCreated_usergender().equals("1")) {
            holder.iv_gender.setImageResource(R.mipmap.ic_woman);
        }

        SpannableString spannableString = null;
        String input = datas.get(position).getContent();
        if (!TextUtils.isEmpty(input)) {
            try {
                spannableString = ExpressionUtil.getExpressionString(
                        context, input, "i_f[0-9]{2}");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // An empty body or a caught conversion failure leaves the content null, which shows empty
        // text in the recycled view.
        holder.tv_content.setText(spannableString);
        holder.tv_name.setText(datas.get(position).getCreated_username());
        // The floor number equals the list position because row 0 is the opening post; position 3
        // shows "3楼".
        holder.tv_position.setText(position + "楼");
        holder.tv_time.setText(datas.get(position).getCreated_time());
        holder.tv_name.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(context, TaMainPageActivity.class);
                intent.putExtra("spaceuid", datas.get(position).getCreated_userid());
                context.startActivity(intent);
            }
        });
        // 回复人的列表
        CardReplyAdapter cardReplyAdapter = new CardReplyAdapter(context,
                datas.get(position).getReplylist());
        // A new reply adapter is built on every bind, so the nested list always reflects this
        // floor's replylist; setType only stores 1 in that adapter.
        cardReplyAdapter.setType(1);
        cardReplyAdapter
                .setOnDataExchange(new CardReplyAdapter.OnDataExchange() {
                    @Override
                    public void onReplyClick(CardBase replyItem) {
                        // Tapping reply on a nested reply prefills "@" plus that reply's username
                        // and a space, so a username "abc" gives "@abc "; the bundle also carries
                        // this floor's CardDetail and position.
                        String appendString = "@"
                                + replyItem.getCreated_username() + " ";
                        Intent intent = new Intent(context,
                                CardsReplyActivity.class);
                        Bundle bundle = new Bundle();
                        // putParcelable requires CardDetail to be Parcelable; the receiving
                        // activity reads it under the key "detail".
                        bundle.putParcelable("detail", datas.get(position));
                        bundle.putString("append", appendString);
                        bundle.putInt("position", position);

                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });
        holder.clv_reply.setAdapter(cardReplyAdapter);
        // 图片列表
        PicAdapter attachesAdapter = new PicAdapter(context, datas.get(position).getAttaches());
        // Attachments of this floor get their own PicAdapter, so images from a previously bound
        // floor are replaced.
        holder.clv_attaches.setAdapter(attachesAdapter);

        // 设置分割线是否显示、以及查看更多回复的可见性
        if (datas.get(position).getReplylist() != null && datas.get(position).getReplylist().size() > 0) {
            holder.ll_line_up.setVisibility(View.VISIBLE);
        } else {
            holder.ll_line_up.setVisibility(View.GONE);
        }
        if (datas.get(position).getReplylist() != null && datas.get(position).getReplylist().size() >= 3) {// 回复达到3条就有更多观看
            holder.ll_line_down.setVisibility(View.VISIBLE);
            holder.tv_more.setVisibility(View.VISIBLE);
        } else {
            // With fewer than three replies, or a null list, both the lower divider and the
            // more-replies link are hidden.
            holder.ll_line_down.setVisibility(View.GONE);
            holder.tv_more.setVisibility(View.GONE);
        }

        // The more-replies link and the floor's reply control open CardsReplyActivity with the
        // same bundle but without "append", so no mention is prefilled.
        holder.tv_more.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(context, CardsReplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("detail", datas.get(position));
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        holder.tv_reply.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent intent = new Intent(context, CardsReplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("detail", datas.get(position));
                bundle.putInt("position", position);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the child views of one floor row so findViewById runs only when the row is first
     * inflated.
     */
    static class ViewHolder {
        public ImageView iv_avatar;
        public TextView tv_name;
        public ImageView iv_gender;
        public TextView tv_position;
        public TextView tv_time;
        public TextView tv_reply;
        public TextView tv_content;
        public ChildListView clv_reply;
        public ChildListView clv_attaches;
        public View ll_line_up;
        public View ll_line_down;
        public TextView tv_more;
    }
}
