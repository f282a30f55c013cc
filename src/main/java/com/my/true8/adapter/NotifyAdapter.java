/*
 * Shows reply notifications, one row per NotifyData: a line naming the users who replied and a
 * line quoting the thread or post title with expression tokens converted. Rows are recycled
 * through a tagged ViewHolder.
 */
package com.my.true8.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.my.true8.R;
import com.my.true8.model.NotifyData;
import com.my.true8.model.UserBaseInfo;
import com.my.true8.util.ExpressionUtil;

import java.util.List;

public class NotifyAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<NotifyData> datas;


    public NotifyAdapter(Context context, List<NotifyData> datas) {
        this.context = context;
        this.datas = datas;
        inflater = LayoutInflater.from(context);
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
     * Each bind rewrites both text views, so a recycled row keeps nothing from its previous item.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lv_notify, null);
            holder = new ViewHolder();
            holder.tv_notify = (TextView) convertView
                    .findViewById(R.id.tv_notify);
            holder.tv_card_content = (TextView) convertView
                    .findViewById(R.id.tv_card_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String notice = formatNotifyContent(datas.get(position).getReply_user());
        holder.tv_notify.setText(notice);
        // Only the type "threadreply" quotes the thread title; any other type quotes the post
        // title. getType must not return null, since equals is called on it.
        if (datas.get(position).getType().equals("threadreply")) {
            String content = formatCardContent(datas.get(position)
                    .getThread_title());
            setEmojiContent(content, holder.tv_card_content);
        } else {
            String content = formatCardContent(datas.get(position)
                    .getPost_title());
            setEmojiContent(content, holder.tv_card_content);
        }
        return convertView;
    }

    // 通知中显示表情
    private void setEmojiContent(String content, TextView tv_content) {
        // An empty string, or a caught conversion exception, leaves this null and the view shows
        // empty text.
        SpannableString spannableString = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                spannableString = ExpressionUtil.getExpressionString(
                        context, content, "i_f[0-9]{2}");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        tv_content.setText(spannableString);
    }

    // 格式化通知内容
    public String formatNotifyContent(List<UserBaseInfo> replyUsers) {
        StringBuilder content_builder = new StringBuilder("");
        if (replyUsers != null && replyUsers.size() > 0) {
            for (UserBaseInfo user : replyUsers) {
                content_builder.append(user.getUsername() + "、");

            }
            // The loop leaves one trailing "、"; this branch runs only for a non-empty list, so the
            // builder is never empty here.
            content_builder.deleteCharAt(content_builder.length() - 1);// 删除最后一个字符

            content_builder.append("等" + replyUsers.size() + "人回复了您");
        }
        return content_builder.toString();
    }

    // 格式化通知中的回复内容
    public String formatCardContent(String cardContent) {
        // Adds the fixed "原帖：" prefix before the title, and the result is then passed through
        // setEmojiContent.
        return "原帖：" + cardContent;
    }

    /**
     * Holds the two text views of one notification row for reuse.
     */
    static class ViewHolder {
        public TextView tv_notify;
        public TextView tv_card_content;
    }
}
