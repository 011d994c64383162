/*
 * A contact picker for forwarding a chat message. Tapping a contact asks for confirmation, then
 * opens the chat with that contact and passes along the id of the message to forward.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;

import com.Garmelix.EZhiXue.R;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseAlertDialog;

public class ForwardMessageActivity extends PickContactNoCheckboxActivity {
	private EaseUser selectUser;
	private String forward_msg_id;
	
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// Reads the message id from the launching intent and passes it unchanged to the chat
    	// screen. It is null if the extra is missing.
    	forward_msg_id = getIntent().getStringExtra("forward_msg_id");
    }
    
    
	protected void onListItemClick(int position) {
		// Stored in a field so that the dialog callback reads the contact that was tapped.
		selectUser = contactAdapter.getItem(position);
		new EaseAlertDialog(this, null, getString(R.string.confirm_forward_to,selectUser.getNick()), null, new EaseAlertDialog.AlertDialogUser() {
    			
    			@Override
    			public void onResult(boolean confirmed, Bundle bundle) {
    				if(confirmed){
    					if (selectUser == null) {
    						return;
    					}

						try {
							// Closes any chat screen already open. Any exception here, including
							// when no instance is held, is ignored, so the forward still goes
							// ahead.
							ChatActivity.activityInstance.finish();
						} catch (Exception e) {

						}
						
	    				Intent intent = new Intent(ForwardMessageActivity.this, ChatActivity.class);
	    				intent.putExtra("userId", selectUser.getUsername());
						intent.putExtra("forward_msg_id", forward_msg_id);
						startActivity(intent);
	    				// Finishing removes the picker from the back stack, so pressing back in
	    				// the new chat does not return to it.
	    				finish();
    				}
    			}
    		}, true).show();
	}
	
    
}
