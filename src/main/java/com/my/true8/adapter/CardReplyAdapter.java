/*
 * Lists the replies under one floor, each row showing the author's avatar, name, time and a body
 * whose expression tokens are converted by ExpressionUtil. Avatar and name taps open
 * TaMainPageActivity for that reply's author. Tapping the reply control hands the reply item to
 * the registered OnDataExchange, which the caller uses to start a reply. Rows are recycled through
 * a tagged ViewHolder.
 */
package com.my.true8.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.my.true8.R;
import com.my.true8.model.CardBase;
import com.my.true8.ui.TaMainPageActivity;
import com.my.true8.util.ExpressionUtil;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CardReplyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<CardBase> datas;
    /**
     * Defaults to 0 and changes only through setType.
     */
    private int type = 0;
    /**
     * Optional; while it is null, taps on a row's reply control do nothing.
     */
    private OnDataExchange onDataExchange = null;

    public void setOnDataExchange(OnDataExchange onDataExchange) {
        this.onDataExchange = onDataExchange;
    }

    /**
     * Keeps the caller's list reference; a null list gives zero rows through getCount.
     */
    public CardReplyAdapter(Context context, List<CardBase> datas) {
        this.context = context;
        this.datas = datas;
        this.inflater = LayoutInflater.from(context);
    }

    // 设置类型
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public int getCount() {
        if (datas != null) {
            return datas.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Any non-null convertView is assumed to carry a ViewHolder tag, which holds because this
     * list's rows are all inflated here and tagged at once.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_reply,
                    null);
            holder = new ViewHolder();

            holder.iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_reply = (TextView) convertView.findViewById(R.id.tv_reply);
            holder.tv_reply_content = (TextView) convertView
                    .findViewById(R.id.tv_reply_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (datas.get(position).getCreated_useravatar() != null) {
            // The timestamp query and the disabled memory cache make each bind load the avatar
            // again rather than reuse a cached copy for the same URL.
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
        holder.tv_name.setText(datas.get(position).getCreated_username());
        holder.tv_time.setText(datas.get(position).getCreated_time());
        holder.iv_avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaMainPageActivity.class);
                intent.putExtra("spaceuid", datas.get(position).getCreated_userid());
                context.startActivity(intent);
            }
        });
        holder.tv_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TaMainPageActivity.class);
                intent.putExtra("spaceuid", datas.get(position).getCreated_userid());
                context.startActivity(intent);
            }
        });
        // An empty body, or one of the three caught exceptions, leaves the content null and the
        // row shows empty text.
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
        holder.tv_reply_content.setText(spannableString);
        // The handler reads onDataExchange at click time, so a listener registered after the rows
        // are bound still receives the tapped item.
        holder.tv_reply.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (onDataExchange != null) {
                    onDataExchange.onReplyClick(datas.get(position));
                }
            }
        });
        return convertView;
    }

    // 将回复person信息整合成string
    private SpannableStringBuilder formatReplyString(CardBase reply) {
        SpannableStringBuilder span = new SpannableStringBuilder();
        span.append(reply.getCreated_username() + ":");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(context
                .getResources().getColor(R.color.colorLightBlue));
        // 设置字体为蓝色
        span.setSpan(colorSpan, 0, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.append(" " + reply.getContent());
        int time_start = span.length();
        span.append("  " + reply.getCreated_time());
        // 设置时间字体颜灰色
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                R.color.color_dark_gray)), time_start, span.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The implementer receives the reply item whose reply control was tapped.
     */
    public interface OnDataExchange {
        public void onReplyClick(CardBase reply);
    }

    /**
     * Caches the child views of one reply row so findViewById runs only on inflation.
     */
    static class ViewHolder {
        public ImageView iv_avatar;
        public TextView tv_name;
        public TextView tv_time;
        public TextView tv_reply;
        public TextView tv_reply_content;
    }
}
