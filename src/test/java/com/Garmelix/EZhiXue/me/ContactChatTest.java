/*
 * Covers contacts by department, search, a contact card, chat and forwarding, driving the app's
 * fragments and activities in Robolectric. The chat client is logged in wherever messages are
 * sent. Fragments are hosted in a bare FragmentActivity and committed with commitNow, so their
 * views exist at once. Started activities are read from the shadow of the activity that started
 * them and rebuilt with the same intent. Sent messages are checked through the client's
 * conversations, and widgets inside the chat layout are reached by type with the depth-first find
 * at the end.
 */
package com.Garmelix.EZhiXue.me;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.AppTestBase;
import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ChatActivity;
import com.Garmelix.EZhiXue.activity.ContactDetailActivity;
import com.Garmelix.EZhiXue.activity.ContactQueryActivity;
import com.Garmelix.EZhiXue.activity.ForwardMessageActivity;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Contact;
import com.Garmelix.EZhiXue.fragment.DepartmentFragment;
import com.Garmelix.EZhiXue.shell.ShellTest;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseTitleBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Contacts by department (CONTACT-02), search (CONTACT-04), a card (CONTACT-03), chat and forward (CHAT-02, CHAT-04). */
public class ContactChatTest extends AppTestBase {

    @Test
    public void departmentsListSearchAndOpenAChat() throws Exception {
        loginAs("zhanglin");
        DemoHelper.getInstance().getUserProfileManager().asyncGetCurrentUserInfo();   // as the login does
        // settle lets the asynchronous profile fetch finish before the fragment is built.
        settle();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DepartmentFragment fragment = DepartmentFragment.newInstance("1");
        // commitNow attaches the fragment synchronously, so getView() below is not null.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ExpandableListView list = (ExpandableListView) fragment.getView().findViewById(R.id.explistview);
        // The fragment's argument "1" selects the data; two department groups are expected once
        // the load lands.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() == 2);

        // Group 0, child 0 is the logged-in user, so the click only toasts. Child 1 starts a chat
        // whose userId extra is "102".
        fragment.onChildClick(list, null, 0, 0, 0);
        assertEquals("不可和自己聊天吆", ShadowToast.getTextOfLatestToast());
        fragment.onChildClick(list, null, 0, 1, 0);
        assertEquals("102", shadowOf(host).getNextStartedActivity().getStringExtra("userId"));

        fragment.getView().findViewById(R.id.query).performClick();
        Intent query = shadowOf(host).getNextStartedActivity();
        ContactQueryActivity search = Robolectric.buildActivity(ContactQueryActivity.class, query).setup().get();
        // Typing filters the list at once, with no request or wait. The search text has exactly
        // one match, user 103.
        MeTest.type(search, R.id.et_query, "刘");
        ListView found = (ListView) search.findViewById(R.id.lv_contact);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals("103", chat.getStringExtra("userId"));
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        // The title bar is found by type inside the chat container. Its child at index 1 holds the
        // title, which shows the contact's name rather than the id.
        assertEquals("刘芳", ((TextView) ((ViewGroup) find(screen.findViewById(R.id.container), EaseTitleBar.class)).getChildAt(1)).getText());
    }

    @Test
    public void cardStartsAChatAndAMessageIsForwarded() throws Exception {
        loginAs("zhanglin");
        // a fresh install: no local contacts (the database file outlives a test); the home, its contacts tab
        // never opened, keeps the classes' parents as the local contacts that forwarding picks from
        MyApplication.xdb.delete(Contact.class);
        // setup alone loads the local contacts; the home activity itself is not kept, and settle
        // drains its loading.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // The callbacks are empty. The test relies on the client being logged in by the time the
        // chat screen sends, not on a callback.
        EMClient.getInstance().login("101", "123456", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        ContactDetailActivity card = Robolectric.buildActivity(ContactDetailActivity.class,
                new Intent().putExtra("userId", "102")).setup().get();
        // The card loads asynchronously. The phone is filled in the same pass, so it is checked
        // right after the name without another wait.
        waitFor(() -> "王强".equals(MeTest.text(card, R.id.tv_name)));
        assertEquals("13800000102", MeTest.text(card, R.id.tv_contact));
        card.findViewById(R.id.btn_chat).performClick();
        Intent chat = shadowOf(card).getNextStartedActivity();
        ChatActivity screen = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        View root = screen.findViewById(R.id.container);
        // The first EditText and first Button found depth-first in the chat layout are the input
        // and the send button.
        find(root, EditText.class).setText("明天听课");
        find(root, Button.class).performClick();
        // Sending adds to the local conversation at once, so the message sits at index 0 without
        // waiting.
        List<EMMessage> sent = conversation("102").getAllMessages();
        assertEquals("明天听课", ((EMTextMessageBody) sent.get(0).getBody()).getMessage());

        // long-pressing the message picks a contact to forward it to
        ListView messages = find(root, ListView.class);
        // The long-press handler is called directly for position 0, the message just sent, with a
        // null view.
        messages.getOnItemLongClickListener().onItemLongClick(messages, null, 0, 0);
        Intent forward = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());
        ForwardMessageActivity pick = Robolectric.buildActivity(ForwardMessageActivity.class, forward).setup().get();
        ListView parents = (ListView) pick.findViewById(R.id.list);
        int row = 0;
        // Scans rows until the wanted nick. If that nick is absent, getItem runs past the end and
        // the test fails.
        while (!"陈小雨爸爸".equals(((EaseUser) parents.getAdapter().getItem(row)).getNick())) {
            row++;
        }
        parents.performItemClick(null, row, row);
        // Confirming the dialog starts a chat with the chosen parent, id "2001". Building that
        // chat is what sends the forwarded copy.
        ShellTest.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        Robolectric.buildActivity(ChatActivity.class, shadowOf(pick).getNextStartedActivity()).setup();
        assertEquals("明天听课", ((EMTextMessageBody) conversation("2001").getLastMessage().getBody()).getMessage());
    }

    @Test
    public void aRefreshWhileTheFirstLoadIsPendingShowsEachDepartmentOnce() throws Exception {
        loginAs("zhanglin");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DepartmentFragment fragment = DepartmentFragment.newInstance("1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // onRefresh fires while the first load is still pending. Both loads complete, yet the
        // count must stay 2, so a later result replaces the groups rather than appending.
        fragment.onRefresh();
        ExpandableListView list = (ExpandableListView) fragment.getView().findViewById(R.id.explistview);
        // Waits for the first result, then settle lets the second one finish before counting.
        waitFor(() -> list.getExpandableListAdapter().getGroupCount() > 0);
        settle();
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void aForwardedMessageIsSentOnceWhenTheChatIsRecreated() throws Exception {
        loginAs("zhanglin");
        EMClient.getInstance().login("101", "123456", new EMCallBack() {
            public void onSuccess() { }
            public void onError(int code, String error) { }
            public void onProgress(int progress, String status) { }
        });
        // A message to 102 is sent first so that there is a message id to forward. The chat with
        // 103 then gets it through forward_msg_id and sends a copy on creation.
        EMMessage message = EMMessage.createTxtSendMessage("明天听课", "102");
        EMClient.getInstance().chatManager().sendMessage(message);
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
                new Intent().putExtra("userId", "103").putExtra("forward_msg_id", message.getMsgId())).setup();
        assertEquals(1, conversation("103").getAllMessages().size());
        // recreate rebuilds the activity with the same intent, extras included. A count still at 1
        // shows the forward is not sent again.
        chat.recreate();
        settle();
        assertEquals(1, conversation("103").getAllMessages().size());
    }

    private static EMConversation conversation(String user) {
        // The last argument true creates the conversation if it is absent, so this does not return
        // null for a user without messages.
        return EMClient.getInstance().chatManager().getConversation(user, EMConversation.EMConversationType.Chat, true);
    }

    /**
     * Pre-order, depth-first search: it tests the view itself, then each child in index order, and
     * returns the first match, or null when none matches. The order decides which EditText or
     * Button is found when several exist.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
