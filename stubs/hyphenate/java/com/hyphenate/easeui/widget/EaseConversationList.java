// Stands in for EaseUI's (locally modified module) EaseConversationList: a list of conversations with
// name, unread count and last message, built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseUserUtils;

import java.util.List;

/**
 * Each row is a single padded TextView holding the name, unread count and last text. EaseUI's
 * conversation list uses its own adapter, whose rows also carry an avatar and the time of the last
 * message.
 */
public class EaseConversationList extends ListView {
    private ArrayAdapter<EMConversation> adapter;

    public EaseConversationList(Context context) {
        this(context, null);
    }

    public EaseConversationList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(List<EMConversation> conversations) {
        adapter = new ArrayAdapter<EMConversation>(getContext(), 0, conversations) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                row.setText(describe(getItem(position)));
                return row;
            }
        };
        setAdapter(adapter);
    }

    public EMConversation getItem(int position) {
        return adapter.getItem(position);
    }

    public void refresh(List<EMConversation> conversations) {
        adapter.clear();
        adapter.addAll(conversations);
    }

    private static String describe(EMConversation conversation) {
        String name;
        if (conversation.isGroup()) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.getUserName());
            name = group != null ? group.getGroupName() : conversation.getUserName();
        } else {
            name = EaseUserUtils.getUserInfo(conversation.getUserName()).getNick();
        }
        int unread = conversation.getUnreadMsgCount();
        if (unread > 0) {
            name += "  " + unread + "条未读";
        }
        EMMessage last = conversation.getLastMessage();
        if (last != null && last.getBody() instanceof EMTextMessageBody) {
            name += "\n" + ((EMTextMessageBody) last.getBody()).getMessage();
        }
        return name;
    }
}
