/*
 * Logs in to the app and the chat client, lists conversations, opens the first group conversation
 * and checks its welcome message. It then types @ to start the member picker and picks a member.
 * Robolectric does not carry results between activities, so receiveResult hands the picker's
 * result intent back to the chat by hand. Finally the test sends the text and checks the mention
 * stored in the group conversation.
 */
package com.Garmelix.EZhiXue.me;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ChatActivity;
import com.Garmelix.EZhiXue.activity.PickAtUserActivity;
import com.Garmelix.EZhiXue.fragment.ConversationListFragment;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The school's teachers' group on the 消息 tab, and an @ in it picks a member to mention (CHAT-06). */
public class GroupChatTest extends AppTestBase {

    @Test
    public void theTeachersGroupIsListedAndAtPicksAMemberToMention() throws Exception {
        loginAs("zhanglin");
        // as the login does: into the chat service, then the teachers' names
        EMClient.getInstance().login("101", "000000", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();
        // settle lets the login and the profile fetch finish before the conversation list is
        // built.
        settle();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListFragment()).commitNow();
        // In this layout the conversation ListView is the child at index 2 of the fragment's root
        // view.
        ListView chats = (ListView) ((ViewGroup) host.getSupportFragmentManager().getFragments().get(0).getView()).getChildAt(2);
        int row = 0;
        // Walks rows until the first group conversation. If there is none, getItem runs past the
        // end and the test fails.
        while (!((EMConversation) chats.getAdapter().getItem(row)).isGroup()) {
            row++;
        }
        chats.performItemClick(null, row, row);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        EMConversation group = EMClient.getInstance().chatManager().getConversation(
                chat.getIntent().getStringExtra("userId"), EMConversation.EMConversationType.GroupChat, false);
        assertEquals("欢迎加入明湖实验小学教师群。", ((EMTextMessageBody) group.getAllMessages().get(0).getBody()).getMessage());

        EditText input = (EditText) chat.findViewById(R.id.et_sendmessage);
        // Typing @ alone starts the picker for a result, with no other action.
        input.setText("@");
        ShadowActivity.IntentForResult asked = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PickAtUserActivity.class.getName(), asked.intent.getComponent().getClassName());
        PickAtUserActivity pick = Robolectric.buildActivity(PickAtUserActivity.class, asked.intent).setup().get();
        ListView members = (ListView) pick.findViewById(R.id.list);
        row = 1;   // the owner's list starts with "all members"
        // The scan starts at 1, skipping the first entry, and stops at the member with that nick.
        while (!"王强".equals(((EaseUser) members.getItemAtPosition(row)).getNick())) {
            row++;
        }
        members.performItemClick(null, row, row);
        // The picker sets its result when the row is clicked, and the chat receives it under
        // RESULT_OK.
        shadowOf(chat).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        assertEquals("@王强 ", input.getText().toString());
        ((ViewGroup) input.getParent()).getChildAt(1).performClick();
        // The button beside the input, child 1 of the input's parent, sends. The stored body is
        // the mention with its trailing space.
        assertEquals("@王强 ", ((EMTextMessageBody) group.getLastMessage().getBody()).getMessage());
    }
}
