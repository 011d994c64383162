// Stands in for EaseUI's (locally modified module) EaseChatFragment: the messages with one user or
// group (arguments "userId" and "chatType") and a box to send text, built in code; shown messages
// count as read.
package com.hyphenate.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen is built in code as a plain list of "nick：text" rows with an edit box and a send
 * button; EaseUI's chat fragment instead inflates its own layout with a message list widget and a
 * chat input menu.
 */
public class EaseChatFragment extends Fragment {
    protected EaseTitleBar titleBar;
    protected String toChatUsername;
    protected int chatType;
    protected EMConversation conversation;
    private ArrayAdapter<EMMessage> messageAdapter;
    private EditText inputView;

    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                    }
                });
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new EaseTitleBar(getActivity());
        root.addView(titleBar);
        messageAdapter = new ArrayAdapter<EMMessage>(getActivity(), 0, new ArrayList<EMMessage>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                EMMessage message = getItem(position);
                row.setText(EaseUserUtils.getUserInfo(message.getFrom()).getNick() + "："
                        + ((EMTextMessageBody) message.getBody()).getMessage());
                return row;
            }
        };
        ListView messageList = new ListView(getActivity());
        messageList.setAdapter(messageAdapter);
        root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(getActivity());
        inputView = new EditText(getActivity());
        inputView.setId(getResources().getIdentifier("et_sendmessage", "id", getActivity().getPackageName()));
        inputBar.addView(inputView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button sendButton = new Button(getActivity());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = inputView.getText().toString();
                if (!TextUtils.isEmpty(content)) {
                    inputView.setText("");
                    sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
                }
            }
        });
        inputBar.addView(sendButton);
        root.addView(inputBar);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toChatUsername = getArguments().getString(EaseConstant.EXTRA_USER_ID);
        chatType = getArguments().getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
        EMConversation.EMConversationType type = chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                : chatType == EaseConstant.CHATTYPE_CHATROOM ? EMConversation.EMConversationType.ChatRoom
                : EMConversation.EMConversationType.Chat;
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername, type, true);
        EMGroup group = EMClient.getInstance().groupManager().getGroup(toChatUsername);
        titleBar.setTitle(chatType != EaseConstant.CHATTYPE_SINGLE && group != null ? group.getGroupName()
                : EaseUserUtils.getUserInfo(toChatUsername).getNick());
        titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
    }

    /** Sends the message into this conversation (as a group message in a group chat) and shows it. */
    protected void sendMessage(EMMessage message) {
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
            message.setChatType(EMMessage.ChatType.ChatRoom);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    public void setTitle(String title) {
        titleBar.setTitle(title);
    }

    public void onBackPressed() {
        getActivity().finish();
    }

    private void refresh() {
        conversation.markAllMessagesAsRead();
        messageAdapter.clear();
        messageAdapter.addAll(conversation.getAllMessages());
    }
}
