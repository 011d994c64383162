/*
 * Shows the detail of one work report: the author photo, a grid of attachments and a list of
 * comments, all filled from fixed values in updateUI. Tapping an attachment opens the image
 * browser when its url is an image and the file preview otherwise, looked up by grid position in
 * urls. The text watcher enables the send button only while the comment box has text. Sending
 * appends a WRComment to wrComments and resets the input. The adapter's delete callback removes an
 * entry by position; wrComments is the list shared with the adapter in every one of these paths.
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
 * 日报、周报、月报详情
 */
public class WorkReportDWMDetailActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,WRCommentAdapter.OnDeleteClickListener{

    private RelativeLayout rl_back;    // 返回键
    private TextView tv_title,tv_name,tv_time,tv_planedTag,tv_planingTag,
            tv_planed,tv_planing,tv_another,tv_reportTo;
    private ImageView iv_photo;
    private NoScrollGridView gv_images;    // 附件或图片
    private EditText et_comment;    // 评论编辑框
    private Button btn_send;         // 发送按钮
    private NoScrollRecyclerView rv_comment;    // 评论列表
    private WRCommentAdapter adapter;
    private List<WRComment> wrComments = new ArrayList<>();
    /**
     * Attachment urls, set in updateUI; grid positions map one to one onto indices here, which
     * onItemClick relies on.
     */
    private String[] urls;

    /**
     * Extra keys read by the image browser for the url array and the starting index.
     */
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("======= ","日报、周报、月报详情");
        setContentView(R.layout.activity_workreportdwmdetail);

        // initView must run before initData and initListener, since both use the adapter and views
        // it creates; otherwise setDatas or setOnDeleteClickListener would hit a null adapter.
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        gv_images.setOnItemClickListener(this);
        btn_send.setOnClickListener(this);
        adapter.setOnDeleteClickListener(this);
        et_comment.addTextChangedListener(textWatcher);
    }

    /**
     * 资源数据初始化
     */
    private void initData() {
        tv_title.setText("详情");
        updateUI();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);    // 添加的右边布局隐藏

        tv_title = (TextView) findViewById(R.id.titleName);
        // The title takes focus so the screen does not open with focus in the comment box.
        tv_title.setFocusable(true);
        tv_title.setFocusableInTouchMode(true);
        tv_title.requestFocus();

        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        gv_images  = (NoScrollGridView) findViewById(R.id.noScrollgridview);    // 准备附件

        et_comment = (EditText) findViewById(R.id.et_comment);
        // A text input class with the multi-line flag lets a comment wrap over several lines.
        et_comment.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        et_comment.setSingleLine(false);
        btn_send = (Button) findViewById(R.id.btn_send);

        rv_comment = (NoScrollRecyclerView) findViewById(R.id.rv_comment);
        rv_comment.setHasFixedSize(true);
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(WorkReportDWMDetailActivity.this);
        mLayoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);    // 纵向排列
        rv_comment.setLayoutManager(mLayoutManager);
        // Nested scrolling is turned off on the list.
        rv_comment.setNestedScrollingEnabled(false);
        // The adapter is built on wrComments, the same list that later additions and removals
        // change.
        adapter = new WRCommentAdapter(this,wrComments);
        rv_comment.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_send:
                sendComment();
                break;
        }
    }

    /**
     * 更新页面数据
     */
    private void updateUI() {

        // The author image uses usericon both while loading and on error, with GlideRoundTransform
        // given 3.
        Glide.with(MyApplication.applicationContext).load("https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/" +
                "it/u=1519416421,724601353&fm=27&gp=0.jpg").placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
                .transform(new GlideRoundTransform(this,3)).into(iv_photo);

        // The three entries fill grid positions 0 to 2 in this order.
        urls = new String[3];
        urls[0] = "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1519416421,724601353&fm=27&gp=0.jpg";
        urls[1] = "https://ss1.bdstatic.com/70cFuXSh_Q1YnxGkpoWK1HF6hhy/it/u=2710605648,1550946977&fm=27&gp=0.jpg";
        urls[2] = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=3249685307,75709642&fm=27&gp=0.jpg";
        PictureGridViewAdapter pictureAdapter = new PictureGridViewAdapter(this,urls);
        gv_images.setAdapter(pictureAdapter);

        WRComment comment = new WRComment();
        comment.comment = "挺好";
        comment.name = "李健";
        comment.photo = "https://ss1.bdstatic.com/70cFvXSh_Q1YnxGkpoWK1HF6hhy/it/u=1494316093,3309695152&fm=27&gp=0.jpg";
        comment.date = "07-15";
        wrComments.add(comment);

        WRComment comment1 = new WRComment();
        comment1.comment = "哎吆，不错幺";
        comment1.name = "周杰伦";
        comment1.photo = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2033833625,2976461360&fm=27&gp=0.jpg";
        comment1.date = "07-15";
        wrComments.add(comment1);

        WRComment comment2 = new WRComment();
        comment2.comment = "\u5468\u8463\uff0c\u4f60\u6076\u4e0d\u6076\u5fc3\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566\u5566";
        comment2.name = "庾澄庆";
        comment2.photo = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2033833625,2976461360&fm=27&gp=0.jpg";
        comment2.date = "07-15";
        wrComments.add(comment2);

        // All three comments are added before one setDatas call refreshes the list.
        adapter.setDatas(wrComments);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The check on the url at the tapped position decides the screen. An image gets the
        // browser with its index and the whole array, so the user can page through; anything else
        // opens the file preview with that single url.
        if (FileUtils.isImageUrl(urls[position])) {    // 进图片查看界面
            Intent intent = new Intent(this, PictureBrowseActivity.class);
            intent.putExtra(EXTRA_IMAGE_INDEX, position);
            Bundle bundle = new Bundle();
            bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {    // 进预览界面
            Intent intent = new Intent(this, FJPreFileActivity.class);    // 关联预览界面
            intent.putExtra("url", urls[position]);
            startActivity(intent);
        }
    }

    /**
     * 点击发送按钮发送评论
     */
    private void sendComment() {
        Log.i("=========== ","发送");
        WRComment comment = new WRComment();
        // The text is taken as typed; the watcher keeps the button disabled while the box is
        // empty, so the button cannot send an empty comment.
        comment.comment = et_comment.getText().toString();
        comment.name = "庾澄庆";
        comment.photo = "https://ss3.bdstatic.com/70cFv8Sh_Q1YnxGkpoWK1HF6hhy/it/u=2033833625,2976461360&fm=27&gp=0.jpg";
        comment.date = "07-15";
        wrComments.add(comment);

        adapter.setDatas(wrComments);
        // Focus moves to the comment list before the box is cleared and the keyboard is hidden.
        rv_comment.setFocusable(true);
        rv_comment.setFocusableInTouchMode(true);
        rv_comment.requestFocus();
        // Clearing the box fires onTextChanged with length 0, which already sets the common image
        // and disables the button, as the next two lines also do.
        et_comment.setText("");
        btn_send.setBackgroundResource(R.mipmap.comment_send_common);
        btn_send.setEnabled(false);
        hideSoftKeyboard();    // 隐藏键盘
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Rule: any non-empty text, spaces included, enables sending with the pressed image;
            // an empty box disables it.
            if (charSequence.toString().length() > 0) {
                btn_send.setBackgroundResource(R.mipmap.comment_send_press);
                btn_send.setEnabled(true);
            }else {
                btn_send.setBackgroundResource(R.mipmap.comment_send_common);
                btn_send.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * 删除评论的回调
     * @param holder
     * @param position
     */
    @Override
    public void onDeleteClickListener(WRCommentAdapter.MyViewHolder holder, int position) {
        // position is the adapter's index into wrComments; removing from the shared list and then
        // calling setDatas refreshes the display.
        wrComments.remove(position);
        adapter.setDatas(wrComments);
        Log.i("========= ","删除");
    }
}
