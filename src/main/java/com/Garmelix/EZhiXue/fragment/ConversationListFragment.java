/*
 * Extends the EaseUI conversation list with a network-error row, back navigation in the title bar,
 * opening a chat on tap and deleting a conversation from a long-press menu. initView adds the
 * error row and the back handlers, and setUpView registers the context menu and the item click.
 * onConnectionDisconnected sets the error row's text. onContextItemSelected removes the
 * conversation from the chat SDK and from InviteMessageDao, then refreshes the list.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ChatActivity;
import com.Garmelix.EZhiXue.activity.MainActivity;
import com.Garmelix.EZhiXue.db.InviteMessageDao;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.ui.EaseConversationListFragment;
import com.hyphenate.util.EasyUtils;
import com.hyphenate.util.NetUtils;

/**
 * 会话列表
 */
public class ConversationListFragment extends EaseConversationListFragment {

	/**
	 * Bound in initView and written in onConnectionDisconnected, so initView must run before any
	 * disconnect callback.
	 */
	private TextView errorText;

	@Override
	protected void initView() {
		super.initView();
		// The row is added to errorItemContainer, which comes from the base class. The cast needs
		// the layout's root to be a LinearLayout.
		View errorView = (LinearLayout) View.inflate(getActivity(),
				R.layout.em_chat_neterror_item, null);
		errorItemContainer.addView(errorView);
		errorText = (TextView) errorView.findViewById(R.id.tv_connect_errormsg);
		titleBar.setLeftImageResource(R.drawable.em_mm_title_back);
		titleBar.setLeftLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (EasyUtils.isSingleActivity(getActivity())) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
				}
			}
		});
		// This handler also finishes the host activity. MainActivity is started first only when
		// EasyUtils reports this is the single activity.
		titleBar.getLeftLayout().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 if (EasyUtils.isSingleActivity(getActivity())) {
					Intent intent = new Intent(getActivity(), MainActivity.class);
					startActivity(intent);
				}
				getActivity().finish();
			}
		});
		
	}
	
	@Override
	protected void setUpView() {
		super.setUpView();
		// Registering the list is what makes a long press call onCreateContextMenu and
		// onContextItemSelected below.
		registerForContextMenu(conversationListView);
		// 设置点击listview的监听，跳转到聊天页面
		conversationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation conversation = conversationListView.getItem(position);
				String username = conversation.getUserName();

				// A conversation whose id equals the logged-in user shows a toast instead of
				// opening a chat.
				if (username.equals(EMClient.getInstance().getCurrentUser())) {
					Toast.makeText(getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
				} else {
		            // 进入聊天页面
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					// Chat rooms get chatType 3 and other group conversations get 2. Single chats
					// get no chatType extra at all.
					if (conversation.isGroup()) {
						if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
							// it's chat room
							intent.putExtra("chatType", 3);
						} else {
							intent.putExtra("chatType", 2);
						}
						
					}
					// The conversation id from getUserName is passed as userId for every chat
					// type.
					intent.putExtra("userId", username);
					startActivity(intent);
				}
			}
		});
	}

	@Override
    protected void onConnectionDisconnected() {
        super.onConnectionDisconnected();
        // The text depends on whether the device has a network: with one, the chat-server
        // connection message; without one, the current-network message.
        if (NetUtils.hasNetwork(getActivity())){
            errorText.setText(R.string.can_not_connect_chat_server_connection);
        } else {
            errorText.setText(R.string.the_current_network);
        }
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The em_delete_message menu supplies the delete_message and delete_conversation items
		// handled below.
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Only delete_message sets the flag to true. delete_conversation, or any other item,
		// leaves it false, and it is passed as the second argument of deleteConversation.
		boolean deleteMessage = false;
        if(item.getItemId() == R.id.delete_message){
            deleteMessage = true;
        }else if(item.getItemId() == R.id.delete_conversation){
            deleteMessage = false;
        }
		// The position comes from the AdapterContextMenuInfo of the long-pressed row. If there is
		// no conversation there, the item is reported handled and nothing is deleted.
		EMConversation tobeDeleteCons = conversationListView.getItem(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
		if (tobeDeleteCons == null) {
			return true;
		}
        // For group chats the group is also removed from EaseAtMessageHelper's at-me records.
        if(tobeDeleteCons.getType() == EMConversation.EMConversationType.GroupChat){
            EaseAtMessageHelper.get().removeAtMeGroup(tobeDeleteCons.getUserName());
        }
        // Errors are printed and swallowed. If deleteConversation throws, the invite-message
        // deletion is skipped, but refresh still runs.
        try {
            // 删除此会话
            EMClient.getInstance().chatManager().deleteConversation(tobeDeleteCons.getUserName(), deleteMessage);
            InviteMessageDao inviteMessgeDao = new InviteMessageDao(getActivity());
            inviteMessgeDao.deleteMessage(tobeDeleteCons.getUserName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        //刷新ui
		refresh();
        // Returning true marks the menu item as consumed.
        return true;
	}
	
}
