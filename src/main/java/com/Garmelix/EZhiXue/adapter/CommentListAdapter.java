/*
 * ListView adapter that renders each Comment as one line of replier name and reply text joined by
 * a full-width colon; it reuses convertView when given one and looks the text view up again on
 * each call.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Comment;

import java.util.List;

/**
 * 评论下的回复列表：每行“回复人：回复内容”
 */
public class CommentListAdapter extends BaseAdapter {

    private Context context;
    private List<Comment> comments;

    public CommentListAdapter(Context context, List<Comment> comments) {
        this.context = context;
        this.comments = comments;
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_comment_list, parent, false);
        }
        Comment comment = comments.get(position);
        ((TextView) convertView.findViewById(R.id.tv_reply)).setText(comment.reply_userName + "：" + comment.reply_content);
        return convertView;
    }
}
