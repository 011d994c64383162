/*
 * Shows the detail of one work report: the author's avatar, a grid of attached images and a
 * comment list with an input box. onCreate runs initView, initData and initListener in that order,
 * because the later two use the views and the adapter that initView creates. The wrComments list
 * is shared with the comment adapter: updateUI fills it, sendComment appends to it and the delete
 * callback removes from it, and each change is passed back with setDatas. A TextWatcher enables
 * the send button only while the input has text.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.adapter.WRCommentAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.WRComment;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GlideRoundTransform;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：汇报详情页面
 */

public class WorkReportDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, WRCommentAdapter.OnDeleteClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;

    private ImageView iv_photo;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_reportTo;
    private TextView tv_context;
    private NoScrollGridView gv_images;
    private EditText et_comment;
    private Button btn_send;

    private NoScrollRecyclerView rv_comment;
    /**
     * The same list instance is given to WRCommentAdapter, and each add or remove below is
     * followed by adapter.setDatas so the list view refreshes.
     */
    private List<WRComment> wrComments=new ArrayList<>();
    private WRCommentAdapter adapter;
    /**
     * Keys for the tapped index and the full URL array that onItemClick puts on the
     * PictureBrowseActivity intent.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    /**
     * onItemClick reads this array with the grid position, so its order must match the order the
     * grid adapter was given.
     */
    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("======= ", "汇报详情");
        setContentView(R.layout.activity_workreportdetail);
        initView();
        initData();
        // Runs last because it registers on btn_send, gv_images and adapter, which are all null
        // until initView has run.
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
        btn_send.setOnClickListener(this);
        adapter.setOnDeleteClickListener(this);
        et_comment.addTextChangedListener(textWatcher);
    }


    private void initData() {
        tv_title.setText("详情");
        updateUI();
    }

    private void initView() {
        rl_back=(RelativeLayout) findViewById(R.id.left_layout_back);
        // The shared title bar's add button is not used on this screen.
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title=(TextView) findViewById(R.id.titleName);
        // Giving focus to the title means the comment box does not hold focus when the page opens.
        tv_title.setFocusable(true);
        tv_title.setFocusableInTouchMode(true);
        tv_title.requestFocus();
        //图片
        iv_photo=(ImageView) findViewById(R.id.iv_photo);
        //汇报内容图片
        gv_images=(NoScrollGridView) findViewById(R.id.noScrollgridview);
        //评论
        et_comment=(EditText) findViewById(R.id.et_comment);
        // Multi-line input together with setSingleLine(false) lets a long comment wrap onto
        // several lines instead of scrolling sideways.
        et_comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_comment.setSingleLine(false);
        btn_send=(Button) findViewById(R.id.btn_send);

        rv_comment=(NoScrollRecyclerView) findViewById(R.id.rv_comment);
        rv_comment.setHasFixedSize(true);
        FullyLinearLayoutManager manager=new FullyLinearLayoutManager(this);
        manager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_comment.setLayoutManager(manager);
        // With nested scrolling off, the comment list does not scroll on its own; scrolling is
        // left to the enclosing layout.
        rv_comment.setNestedScrollingEnabled(false);
        adapter=new WRCommentAdapter(this,wrComments);
        rv_comment.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_send:
                sendComment();
                break;
        }
    }

    private void updateUI() {
        // The usericon mipmap shows while the avatar loads and also if the load fails.
        Glide.with(MyApplication.applicationContext)
                .load("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1519416421,724601353&fm=27&gp=0.jpg")
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideRoundTransform(this,3))
                .into(iv_photo);
        urls=new String[3];
        urls[0]="https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1519416421,724601353&fm=27&gp=0.jpg";
        urls[1]="https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2710605648,1550946977&fm=27&gp=0.jpg";
        urls[2]="https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3249685307,75709642&fm=27&gp=0.jpg";
        gv_images.setAdapter(new PictureGridViewAdapter(this,urls));

        // Three comments are appended rather than replacing the list, so another call to updateUI
        // would add three more.
        WRComment wrComment0=new WRComment();
        wrComment0.comment="挺好";
        wrComment0.name="李健";
        wrComment0.photo="https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1494316093,3309695152&fm=27&gp=0.jpg";
        wrComment0.date="07-15";
        wrComments.add(wrComment0);
        WRComment wrComment1=new WRComment();
        wrComment1.comment="哎呦，不错幺";
        wrComment1.name="周杰伦";
        wrComment1.photo="https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2033833625,2976461360&fm=27&gp=0.jpg";
        wrComment1.date="07-15";
        wrComments.add(wrComment1);

        WRComment wrComment2=new WRComment();
        wrComment2.comment="\u5468\u8463\uff0c\u4f60\u6076\u4e0d\u6076\u5fc3\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566";
        wrComment2.name="庾澄庆";
        wrComment2.photo="https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2033833625,2976461360&fm=27&gp=0.jpg";
        wrComment2.date="07-15";
        wrComments.add(wrComment2);
        adapter.setDatas(wrComments);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Image URLs open PictureBrowseActivity with the tapped index and the whole array. Any
        // other URL opens FJPreFileActivity with that single URL under "url".
        if (FileUtils.isImageUrl(urls[position])){
            Intent intent = new Intent(this, PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            Bundle bundle = new Bundle();
            bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bundle);
            startActivity(intent);
        }else {
            Intent intent=new Intent(this, FJPreFileActivity.class);
            intent.putExtra("url",urls[position]);
            startActivity(intent);
        }
    }
    //发送评论
    private void sendComment() {
        Log.i("=========== ", "发送");
        WRComment wrComment0=new WRComment();
        // The text is taken as typed. The watcher only enables the button when the length is above
        // 0, so a comment of spaces only can still be sent.
        wrComment0.comment=et_comment.getText().toString();
        wrComment0.name="庾澄庆";
        wrComment0.photo="https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2033833625,2976461360&fm=27&gp=0.jpg";
        wrComment0.date="07-15";
        wrComments.add(wrComment0);
        adapter.setDatas(wrComments);

        // Focus moves to the list so the input box no longer holds it when the keyboard is hidden.
        rv_comment.setFocusable(true);
        rv_comment.setFocusableInTouchMode(true);
        rv_comment.requestFocus();

        // Clearing the text also fires the watcher, which resets the button. The next two lines
        // set the same disabled state directly.
        et_comment.setText("");
        btn_send.setBackgroundResource(R.mipmap.comment_send_common);
        btn_send.setEnabled(false);
        hideSoftKeyboard();
    }

    @Override
    public void onDeleteClickListener(WRCommentAdapter.MyViewHolder holder, int position) {
        // The position comes from the adapter. Later items shift down by one, so deleting index 1
        // of three leaves the old index 2 at index 1.
        wrComments.remove(position);
        adapter.setDatas(wrComments);
        Log.i("========= ", "删除");
    }
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            //判断是否有输入，来设置发送按钮风格
            if (s.toString().length() > 0) {
                btn_send.setBackgroundResource(R.mipmap.comment_send_press);
                btn_send.setEnabled(true);
            } else {
                btn_send.setBackgroundResource(R.mipmap.comment_send_common);
                btn_send.setEnabled(false);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
}
