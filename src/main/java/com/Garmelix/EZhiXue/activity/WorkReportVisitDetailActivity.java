/*
 * Shows a visit report detail screen with a rounded avatar, a grid of three images and a list of
 * comments that can be added and removed on the device. onCreate runs initView, initData and
 * initListener in that order, because the later two use the views and the comment adapter that
 * initView creates. The wrComments list is shared with WRCommentAdapter. sendComment and
 * onDeleteClickListener change that list and then call setDatas so the list redraws. textWatcher
 * keeps the send button enabled only while the comment box holds text. Tapping a grid cell opens
 * either the picture browser or the file preview for that cell's URL.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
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
 * 拜访详情
 */
public class WorkReportVisitDetailActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,WRCommentAdapter.OnDeleteClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private ImageView iv_photo;
    private TextView tv_name,tv_another,tv_visitName,tv_visitDepartment,tv_visitContext,tv_time,tv_reportTo,tv_visitResult;
    private NoScrollGridView gv_images;
    private EditText et_comment;
    private Button btn_send;
    private NoScrollRecyclerView rv_comment;
    private WRCommentAdapter adapter;
    /**
     * Same list instance handed to the adapter in initView; every add or remove here is followed
     * by adapter.setDatas so the rows match the list.
     */
    private List<WRComment> wrComments = new ArrayList<>();
    /**
     * Filled in updateUI and indexed by grid position in onItemClick, so the grid adapter must be
     * built from this same array.
     */
    private String[] urls;
    /**
     * Extra keys read by PictureBrowseActivity: the whole URL array plus the index of the tapped
     * image.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("======= ","拜访详情");
        setContentView(R.layout.activity_workreportvisitdetail);

        // initView must run first: initData fills views and the adapter created there, and
        // initListener registers on them.
        initView();
        initData();
        initListener();
    }

    /**
     * 事件的监听
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
        btn_send.setOnClickListener(this);
        // Needs the adapter built in initView; without it this call would hit a null adapter.
        adapter.setOnDeleteClickListener(this);
        et_comment.addTextChangedListener(textWatcher);
    }

    /**
     * 数据的初始化
     */
    private void initData() {
        tv_title.setText("详情");
        updateUI();
    }

    /**
     * 布局的初始化
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        // The shared title bar's add button is hidden on this screen.
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        // The title takes focus so the comment box does not hold focus when the screen opens.
        tv_title.setFocusable(true);
        tv_title.setFocusableInTouchMode(true);
        tv_title.requestFocus();

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        gv_images = (NoScrollGridView) findViewById(R.id.noScrollgridview);

        et_comment = (EditText) findViewById(R.id.et_comment);
        // Multi-line text input, so longer comments wrap instead of staying on one line.
        et_comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_comment.setSingleLine(false);
        btn_send = (Button) findViewById(R.id.btn_send);
        rv_comment = (NoScrollRecyclerView) findViewById(R.id.rv_comment);
        // The comment list uses a FullyLinearLayoutManager and has nested scrolling turned off.
        rv_comment.setHasFixedSize(true);
        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        fullyLinearLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_comment.setLayoutManager(fullyLinearLayoutManager);
        rv_comment.setNestedScrollingEnabled(false);
        // The adapter starts with the still-empty shared list; updateUI fills it next.
        adapter = new WRCommentAdapter(this,wrComments);
        rv_comment.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back layout and the send button are handled; other ids fall through.
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_send:
                sendComment();
                break;
        }
    }

    /**
     * 界面的更新
     */
    private void updateUI() {
        // The avatar loads through the application context; usericon shows while loading and on
        // failure, and GlideRoundTransform rounds the image.
        Glide.with(MyApplication.applicationContext).load("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1519416421,724601353&fm=27&gp=0.jpg")
                .placeholder(R.mipmap.usericon)
                .error(R.mipmap.usericon)
                .transform(new GlideRoundTransform(this,3))
                .into(iv_photo);
        // Three fixed URLs; the grid shows them in index order, so grid position 0 maps to
        // urls[0].
        urls =new String[3];
        urls[0] = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1519416421,724601353&fm=27&gp=0.jpg";
        urls[1] ="https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2710605648,1550946977&fm=27&gp=0.jpg";
        urls[2] ="https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3249685307,75709642&fm=27&gp=0.jpg";
        gv_images.setAdapter(new PictureGridViewAdapter(this,urls));

        // Appends three comments to the shared list, so calling updateUI a second time would add
        // them again.
        WRComment comment = new WRComment();
        comment.comment="挺好";
        comment.name="李健";
        comment.photo="https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1494316093,3309695152&fm=27&gp=0.jpg";
        comment.date="07-15";
        wrComments.add(comment);

        WRComment comment1 = new WRComment();
        comment1.comment="哎吆，不错幺";
        comment1.name="周杰伦";
        comment1.photo="https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2033833625,2976461360&fm=27&gp=0.jpg";
        comment1.date="07-15";
        wrComments.add(comment1);

        WRComment comment2 = new WRComment();
        comment2.comment="\u5468\u8463\uff0c\u4f60\u6076\u4e0d\u6076\u5fc3\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566";
        comment2.name="庾澄庆";
        comment2.photo="https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2033833625,2976461360&fm=27&gp=0.jpg";
        comment2.date="07-15";
        wrComments.add(comment2);
        adapter.setDatas(wrComments);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // FileUtils.isImageUrl chooses the target. An image URL opens the browser at the tapped
        // index with all URLs. Any other URL goes alone to FJPreFileActivity under the key "url".
        if(FileUtils.isImageUrl(urls[position])) {
            Intent intent = new Intent(this, PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            Bundle bundle = new Bundle();
            bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bundle);
            startActivity(intent);
        }else{
            Intent intent = new Intent(WorkReportVisitDetailActivity.this, FJPreFileActivity.class);
            intent.putExtra("url", urls[position]);
            startActivity(intent);
        }
    }

    /**
     * 发送评价
     */
    private void sendComment() {
        // Sends no empty-text check of its own; it relies on textWatcher disabling the button
        // while the box is empty.
        Log.i("=========== ","发送");
        WRComment comment = new WRComment();
        comment.comment=et_comment.getText().toString();
        comment.name="庾澄庆";
        comment.photo="https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2033833625,2976461360&fm=27&gp=0.jpg";
        comment.date="07-15";
        // The new comment goes to the end, so with the three initial comments it appears at
        // position 3.
        wrComments.add(comment);
        adapter.setDatas(wrComments);
        // Focus moves to the comment list so the comment box lets go of it before the keyboard is
        // hidden.
        rv_comment.setFocusable(true);
        rv_comment.setFocusableInTouchMode(true);
        rv_comment.requestFocus();

        // Clearing the box also fires textWatcher with length 0, which resets the button the same
        // way as the next two lines.
        et_comment.setText("");
        btn_send.setBackgroundResource(R.mipmap.comment_send_common);
        btn_send.setEnabled(false);
        hideSoftKeyboard();
    }


    @Override
    public void onDeleteClickListener(WRCommentAdapter.MyViewHolder holder, int position) {
        // Removes by the position the adapter reports, then redraws every row from the shortened
        // list.
        wrComments.remove(position);
        adapter.setDatas(wrComments);
        Log.i("========= ","删除");

    }

    /**
     * 评论框的文字改变监听
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any length above zero enables sending, including spaces only. Typing "a" gives
            // length 1, the pressed background and an enabled button. Deleting it gives length 0,
            // the common background and a disabled button.
            if(s.toString().length() > 0){
                Log.i("=======length ",""+s.toString().length());
                btn_send.setBackgroundResource(R.mipmap.comment_send_press);
                btn_send.setEnabled(true);
            }else{
                btn_send.setBackgroundResource(R.mipmap.comment_send_common);
                btn_send.setEnabled(false);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
