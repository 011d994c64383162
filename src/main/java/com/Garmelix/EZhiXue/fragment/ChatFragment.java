/*
 * Extends the library chat screen with three additions. Long-pressing a message opens a forwarding
 * screen with that message's id. Typing @ in a group chat opens a member picker, and the picked
 * member's nickname is appended to the input. When the arguments carry a message id, that
 * message's text is re-sent to the current conversation. onCreateView finds the message list and
 * input box by walking the root's direct children, and onActivityCreated then attaches listeners
 * to them, so it relies on that search having found both.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.Garmelix.EZhiXue.activity.ForwardMessageActivity;
import com.Garmelix.EZhiXue.activity.PickAtUserActivity;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseUserUtils;

/**
 * 聊天页面：单聊、群聊和聊天室。长按消息可转发给联系人；群聊中输入@可选择要提醒的成员；
 * 由转发页面打开时（参数 forward_msg_id）把该消息发到当前会话
 */
public class ChatFragment extends com.hyphenate.easeui.ui.EaseChatFragment {

    /**
     * This request code is matched in onActivityResult to recognise the member picker's reply.
     */
    private static final int REQUEST_CODE_SELECT_AT_USER = 15;

    private ListView messageList;
    private EditText inputView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        // Only direct children are examined. A ListView child becomes the message list, and a
        // child group whose first child is an EditText supplies the input. If several children
        // match, the last one wins.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof ListView) {
                messageList = (ListView) child;
            } else if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof EditText) {
                inputView = (EditText) ((ViewGroup) child).getChildAt(0);
            }
        }
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 从联系人详情进入时带有对方姓名
        String userName = getArguments().getString("userName");
        // The title is overridden only when a name was passed in the arguments.
        if (userName != null) {
            setTitle(userName);
        }
        messageList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List items are cast to EMMessage. Only the message id travels in the intent, and
                // forwardMessage later resolves it through the chat manager.
                EMMessage message = (EMMessage) parent.getItemAtPosition(position);
                Intent intent = new Intent(getActivity(), ForwardMessageActivity.class);
                intent.putExtra("forward_msg_id", message.getMsgId());
                startActivity(intent);
                // Returning true consumes the long press.
                return true;
            }
        });
        if (chatType == EaseConstant.CHATTYPE_GROUP) {
            inputView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count == 1 limits this to a single newly typed character, so pasting text
                    // that contains @ does not open the picker. s.charAt(start) is that new
                    // character.
                    if (count == 1 && "@".equals(String.valueOf(s.charAt(start)))) {
                        startActivityForResult(new Intent(getActivity(), PickAtUserActivity.class).
                                putExtra("groupId", toChatUsername), REQUEST_CODE_SELECT_AT_USER);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        String forward_msg_id = getArguments().getString("forward_msg_id");
        if (forward_msg_id != null) {
            // The id is removed before forwarding, so a later onActivityCreated with the same
            // arguments, such as after recreation, does not send the message twice.
            getArguments().remove("forward_msg_id");
            forwardMessage(forward_msg_id);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For example, with a picked nick of Tom the box goes from "hi @" to "hi @Tom ", and the
        // trailing space closes the mention.
        if (requestCode == REQUEST_CODE_SELECT_AT_USER && resultCode == Activity.RESULT_OK) {
            // 输入框中已有@，补上成员名
            inputView.append(EaseUserUtils.getUserInfo(data.getStringExtra("username")).getNick() + " ");
        }
    }

    /**
     * 转发消息：取出原消息的文字，作为新消息发给当前会话
     */
    private void forwardMessage(String forward_msg_id) {
        EMMessage forwardMsg = EMClient.getInstance().chatManager().getMessage(forward_msg_id);
        // An id that resolves to no message sends nothing.
        if (forwardMsg == null) {
            return;
        }
        EMMessageBody body = forwardMsg.getBody();
        // Only text bodies are forwarded; any other body type produces no new message.
        if (body instanceof EMTextMessageBody) {
            sendMessage(EMMessage.createTxtSendMessage(((EMTextMessageBody) body).getMessage(), toChatUsername));
        }
    }
}
