/*
 * Collects the text of a reply to a note or to a comment and posts it to the server. onCreate
 * reads the extras razer_id, reply_id, reply_user and type, puts the replied-to user's name in the
 * hint, and wires the back and send buttons. Sending disables the send button, rejects empty text,
 * and posts the token, both ids and the Base64-encoded text. On a response with code "1" it shows
 * the server message, posts event 6 or 40 depending on type, and closes. The send button is
 * enabled again on every path that ends without closing the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.Base64Utils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;

import java.util.HashMap;
import java.util.Map;

public class NoteCommentAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_content;
    private RelativeLayout rl_back, rl_send;
    private String reply_user;
    private String razer_id;
    private String reply_id;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notecommentadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_send.setOnClickListener(this);
    }

    private void initData() {
        razer_id = getIntent().getStringExtra("razer_id");
        reply_id = getIntent().getStringExtra("reply_id");
        reply_user = getIntent().getStringExtra("reply_user");
        // The hint is built by string concatenation, so a missing reply_user extra appears as the
        // text "null".
        et_content.setHint("回复" + reply_user + "：");
        // Only the value "0" selects event 6 later; any other value, including a missing extra
        // (null), selects event 40.
        type = getIntent().getStringExtra("type");
    }

    private void initView() {
        rl_back = (RelativeLayout)findViewById( R.id.leftlayout );
        rl_send = (RelativeLayout)findViewById( R.id.rightlayout );
        et_content = (EditText)findViewById( R.id.et_content );


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                /*防止连续点击*/
                rl_send.setEnabled( false );
                Log.i( "======= ","点击啦" );
                // sendComment is responsible for enabling the button again on each path that does
                // not finish the activity.
                sendComment();
                break;
        }
    }

    private void sendComment() {
        String content = et_content.getText().toString();
        if(TextUtils.isEmpty( content )){
            Toast.makeText( this,"评论内容不可为空",Toast.LENGTH_SHORT ).show();
            // No request is sent on this path, so no callback will run to enable the button again.
            rl_send.setEnabled( true );
            return;
        }
        Map<String, Object> maps = new HashMap<>();
        maps.put( "token", SpUtils.readStringValue( this,"token" ) );
        maps.put( "razer_id", razer_id );
        maps.put( "reply_id", reply_id );
        // The text is sent Base64-encoded; the note detail screen decodes reply_content with
        // Base64Utils.decode when it shows it.
        maps.put( "reply_content", Base64Utils.encode( content ) );
        XutilsHttp.post2( this, GlobalUrl.NOTE_REPLIES_URL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The button is enabled before the code is checked, so a response with a code
                // other than "1" leaves the screen open and the user can send again.
                rl_send.setEnabled( true );
                if(model.code.equals( "1" )){
                    Toast.makeText( NoteCommentAddActivity.this ,model.msg,Toast.LENGTH_SHORT).show();
                    // NoteDetailActivity.onMessageEvent handles both events: 6 adds one to its
                    // comment count and reloads, while 40 only reloads.
                    if("0".equals( type )){
                        postEvent( new EventEntity(6));
                    }else {
                        postEvent( new EventEntity(40));
                    }
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                rl_send.setEnabled( true );
            }
        }, "评论中...");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registEvent call made in onCreate.
        unregistEvent();
    }


}
