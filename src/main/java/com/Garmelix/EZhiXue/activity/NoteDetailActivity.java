/*
 * Shows one note with its author, time, text, picture grid, like and comment counts, and a
 * threaded list of comments. The like count, comment count and like flag come from the launching
 * intent and are then changed locally. getNoteDetail loads the note and its replies from the
 * server. Each top-level reply is flattened together with all of its nested replies into one
 * sorted list, and that list is handed to CommentAdapter. Pulling to refresh and events 6 and 40
 * clear the comment list and load it again. Liking toggles the state locally after a post. The
 * author of the note also sees a delete control.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.CommentAdapter;
import com.Garmelix.EZhiXue.adapter.PictureGridViewAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Comment;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.Base64Utils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener<ScrollView>, CommentAdapter.OnPhotoClickListener, CommentAdapter.OnCommentItemClickListener {

    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";
    private RelativeLayout rl_back;
    private TextView tv_title;
    private RelativeLayout rl_right;
    private PullToRefreshScrollView mSwipeRefreshLayout;
    private ImageView iv_photo;
    private TextView tv_name;
    private TextView tv_time;
    private TextView tv_content;
    private NoScrollGridView mNoScrollGridView;
    private LinearLayout ll_praise;
    private TextView tv_praise_count;
    private ImageView iv_praise;
    private LinearLayout ll_discuss;
    private TextView tv_discuss_count;
    private ImageView iv_owner;
    private NoScrollRecyclerView rv_comment;
    private String razer_id;
    /**
     * Like count held as a decimal string from the "point" extra; subPraise parses it with
     * Integer.valueOf, so it must be numeric.
     */
    private String point;
    /**
     * Comment count from the "count" extra; event 6 parses it and adds one, so it must be numeric.
     */
    private String count;
    /**
     * A value of "0", empty or null means the note is not liked; any other value means it is
     * liked.
     */
    private String point_flag;
    private String createName;
    private String create_by;
    /**
     * Set only when the loaded note has photos; the grid click passes this whole array to the
     * picture browser.
     */
    private String[] urls;
    private CommentAdapter commentAdapter;
    /**
     * The same list object the adapter is built on. getNoteDetail appends to it, so refreshData
     * clears it first to avoid duplicated comments.
     */
    private List<Comment> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_notedetail );
        // The extras must be read before initData uses razer_id. initView must run before
        // initListener, because initView creates commentAdapter.
        initIntentData();
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener( this );
        mSwipeRefreshLayout.setOnRefreshListener( this );
        mNoScrollGridView.setOnItemClickListener( this );
        ll_discuss.setOnClickListener( this );
        ll_praise.setOnClickListener( this );
        commentAdapter.setOnPhotoClickListener( this );
        commentAdapter.setOnCommentItemClickListener( this );
        iv_photo.setOnClickListener( this );
        iv_owner.setOnClickListener( this );
    }


    private void initData() {
        tv_title.setText( "详情" );
        getNoteDetail(razer_id);

    }

    private void initView() {
        rl_back = (RelativeLayout)findViewById(R.id.leftlayout);
        rl_right = (RelativeLayout)findViewById( R.id.rightlayout );
        rl_right.setVisibility( View.GONE );
        tv_title = (TextView)findViewById( R.id.titleName );
        mSwipeRefreshLayout = (PullToRefreshScrollView)findViewById( R.id.swipeRefreshLayout );
        // Only pulling from the top is enabled, which is why onRefresh acts only when the header
        // is shown.
        mSwipeRefreshLayout.setMode( PullToRefreshBase.Mode.PULL_FROM_START );
        iv_photo = (ImageView)findViewById( R.id.iv_photo );
        tv_name = (TextView)findViewById( R.id.tv_name );
        tv_time = (TextView)findViewById( R.id.tv_time );
        tv_content = (TextView)findViewById( R.id.tv_content );
        mNoScrollGridView = (NoScrollGridView)findViewById( R.id.noScrollgridview );
        ll_praise = (LinearLayout)findViewById( R.id.ll_praise );
        tv_praise_count = (TextView)findViewById( R.id.tv_praise_count );
        iv_praise = (ImageView)findViewById( R.id.iv_praise );
        ll_discuss = (LinearLayout)findViewById( R.id.ll_discuss );
        tv_discuss_count = (TextView)findViewById( R.id.tv_discuss_count );
        iv_owner = (ImageView)findViewById( R.id.iv_owner );
        rv_comment = (NoScrollRecyclerView)findViewById( R.id.rv_comment );

        rv_comment.setHasFixedSize( true );
        FullyLinearLayoutManager mLayoutManager = new FullyLinearLayoutManager(this, LinearLayout.VERTICAL, false );
        mLayoutManager.setOrientation( LinearLayout.VERTICAL);
        rv_comment.setLayoutManager(mLayoutManager);
        // With nested scrolling turned off, the list does not scroll by itself inside the
        // pull-to-refresh scroll view.
        rv_comment.setNestedScrollingEnabled(false);
        commentAdapter = new CommentAdapter(this, comments);
        rv_comment.setAdapter(commentAdapter);

    }

    private void initIntentData() {
        Intent intent = getIntent();
        razer_id = intent.getStringExtra("razer_id");
        point = intent.getStringExtra("point");
        count = intent.getStringExtra("count");
        point_flag = intent.getStringExtra("point_flag");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.leftlayout:
                back();
                break;
            case R.id.ll_discuss:
                onDiscussClick();
                break;
            case R.id.ll_praise:
               onPraiseClick();
                break;
            case R.id.iv_photo:
                Intent intent = new Intent( this,ContactDetailActivity.class );
                // create_by stays null until getNoteDetail has received a successful response.
                intent.putExtra( "userId",create_by );
                startActivity( intent );
                break;
            case R.id.iv_owner:
                deleteNote();
                break;
        }
    }

    private void deleteNote() {
        Map<String, Object> params = new HashMap<>();
        params.put( "token", SpUtils.readStringValue( this,"token" ) );
        params.put( "id",razer_id );
        // On code "1" this shows the message, posts event 14 and closes the screen. Any other
        // code, or a failure, leaves the screen unchanged.
        XutilsHttp.post2( this, GlobalUrl.NOTE_DELETE_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if("1".equals( model.code )){
                    Toast.makeText( NoteDetailActivity.this,model.msg,Toast.LENGTH_SHORT ).show();
                    postEvent( new EventEntity(14));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        },"删除中..." );
    }

    /*返回*/
    private void back(){
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        Intent intent = new Intent( this ,PictureBrowseActivity .class);
        // The grid has an adapter only when the note has photos, so position always indexes into
        // urls.
        intent.putExtra( EXTRA_IMAGE_INDEX,position );
        Bundle bundle = new Bundle();
        bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
        intent.putExtras(bundle);
        startActivity( intent );
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Labels are set and the note is reloaded only for the top header; with PULL_FROM_START
        // this is the only way the refresh can start.
        if(refreshView.isShownHeader()){
            mSwipeRefreshLayout.getLoadingLayoutProxy()
                    .setRefreshingLabel("正在刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy()
                    .setPullLabel("下拉刷新");
            mSwipeRefreshLayout.getLoadingLayoutProxy()
                    .setReleaseLabel("释放开始刷新");
            refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:"+label);
            Log.i( "===== ","下拉加载数据" );
            refreshData();
        }
    }

    public void refreshData(){
        // Clearing is needed because getNoteDetail appends to the field instead of replacing it.
        comments.clear();
        getNoteDetail(razer_id);
    }

    @Override
    public void onPhotoClickListener(CommentAdapter.MyViewHolder holder, int position) {
        Intent intent = new Intent( this,ContactDetailActivity.class );
        // position indexes the top-level comments, one for each direct reply to the note.
        intent.putExtra("userId",comments.get( position ).reply_user);
        startActivity( intent );
    }

    @Override
    public void onCommentItemClickListener(CommentAdapter.MyViewHolder holder, int position,int childPosition) {
        Intent intent = new Intent( this,NoteCommentAddActivity.class );
        // childPosition indexes the flattened thread. Its id holds the note id and its
        // t_replies_id holds the id of the reply that was tapped. No type extra is passed, so the
        // add screen posts event 40.
        intent.putExtra("razer_id",comments.get( position ). commentList.get( childPosition ).id);
        intent.putExtra("reply_id",comments.get( position ). commentList.get( childPosition ).t_replies_id);
        intent.putExtra("reply_user",comments.get( position ). commentList.get( childPosition ).reply_userName);
        startActivity( intent );

    }

    /*点击点赞*/
    private void onPraiseClick() {
        subPraise();
    }

    private void subPraise() {
        Map<String, Object> maps = new HashMap<>();
        maps.put( "token", SpUtils.readStringValue( this,"token" ) );
        maps.put( "razer_id", razer_id );
        XutilsHttp.post( this, GlobalUrl.NOTE_PRAISE_URL, maps, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // The like state toggles. For example, with point "3" and no flag, point becomes
                // "4" and the flag becomes "1". With the flag "1", point "4" becomes "3" and the
                // flag becomes "0".
                if("0".equals( point_flag )||TextUtils.isEmpty( point_flag )){
                    point = String.valueOf( Integer.valueOf( point ).intValue() +1 );
                    tv_praise_count.setText( point );
                    point_flag = "1";
                    iv_praise.setImageResource( R.mipmap.circle_praise );
                }else {
                    // When the count is empty, only the flag and the icon change.
                    if(!point.isEmpty()){
                        point = String.valueOf( Integer.valueOf( point ).intValue() -1 );
                        tv_praise_count.setText( point );
                    }
                    point_flag = "0";
                    iv_praise.setImageResource( R.mipmap.circle_unpraise );
                }
                 /*通知点赞情况*/
                postEvent( new EventEntity(5) );
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        } );
    }

    /*点击评论*/
    private void onDiscussClick() {

        Intent intent = new Intent( this ,NoteCommentAddActivity .class);
        // type "0" makes the add screen post event 6, so this screen adds one to its comment
        // count. reply_id is the note id because the reply goes directly to the note.
        intent.putExtra( "type","0" );
        intent.putExtra( "razer_id",razer_id );
        intent.putExtra( "reply_id",razer_id );
        intent.putExtra( "reply_user",createName );
        startActivity( intent );
    }

    /*获取笔记详情*/
    private void getNoteDetail(String razer_id) {
        Map<String, String> params = new HashMap<>();
        params.put( "token", SpUtils.readStringValue( this,"token" ) );
        params.put( "razer_id", razer_id );
        XutilsHttp.get( this, GlobalUrl.NOTE_DETAIL_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The refresh indicator is stopped before the code is checked, so it also stops
                // when the response code is not "1".
                mSwipeRefreshLayout.onRefreshComplete();
                if(!model.code.equals( "1" )){
                    return;
                }
                // All view updates and the change to the comments field run on the UI thread.
                runOnUiThread( new Runnable() {
                    @Override
                    public void run() {
                        // Only the first element of rst1 is used, so it must exist on a response
                        // with code "1".
                        Rst1 rst = model.rst1.get( 0 );
                        Glide.with( NoteDetailActivity.this )
                                .load( rst.userPhoto )
                                .transform( new GlideCircleTransform(NoteDetailActivity.this) )
                                .placeholder( R.mipmap.default_avatar )
                                .error (R.mipmap.default_avatar)
                                .into( iv_photo );
                        createName = rst.createName;
                        create_by = rst.create_by;
                        // The delete icon is shown when the stored user_id equals the note's
                        // creator. Nothing here hides it again.
                        if(SpUtils.readStringValue( NoteDetailActivity.this,"user_id" ).equals( create_by )){
                            iv_owner.setVisibility( View.VISIBLE );
                        }
                        TextViewUtils.setText( tv_name,rst.createName );
                        TextViewUtils.setText( tv_time, TimeUtils.timeStamp2Date(rst.create_date, "yyyy-MM-dd HH:mm" ));

                        // The counts shown come from the intent fields, not from the server
                        // response.
                        TextViewUtils.setText( tv_praise_count,point );
                        TextViewUtils.setText( tv_discuss_count,count );
                        if(rst.content!=null){
                            String content =  Base64Utils.decode( rst.content );
                            TextViewUtils.setText( tv_content,content );
                        }

                        /*显示点赞状态*/
                        if("0".equals( point_flag )||TextUtils.isEmpty( point_flag )){
                            iv_praise.setImageResource( R.mipmap.circle_unpraise );
                        }else {
                            iv_praise.setImageResource( R.mipmap.circle_praise );
                        }
                        /*配置母图*/
                        if(rst.photo!=null&&rst.photo.length()!=0){
                            String photoArrays = rst.photo;
                            urls = photoArrays.split( "," );
                            mNoScrollGridView.setAdapter(new PictureGridViewAdapter(NoteDetailActivity.this ,urls));
                        }

                        // Each top-level reply becomes a Comment whose commentList holds the reply
                        // itself first, then all of its nested replies, sorted by sort.
                        for(Rst2 reply :model.rst2 ){
                            Comment comment = new Comment();
                            comment.id = reply.id;
                            comment.reply_user = reply.reply_user;
                            comment.userPhoto = reply.userPhoto;
                            comment.reply_user = reply.reply_user;
                            comment.reply_userName = reply.reply_userName;
                            comment.create_date = reply.reply_date;
                            // This local list hides the field; the field is reached explicitly
                            // through NoteDetailActivity.this.comments further down.
                            List<Comment> comments = new ArrayList<>();
                            Comment son = new Comment();
                            son.reply_content = Base64Utils.decode( reply.reply_content );
                            son.reply_user = reply.reply_user;
                            son.reply_userName = reply.reply_userName;
                            // id is set to the note id and t_replies_id to this reply's id;
                            // onCommentItemClickListener sends these as razer_id and reply_id.
                            son.id = razer_id;
                            son.sort = reply.sort;
                            son.t_replies_id = reply.id;
                            comments.add( son );
                            // analyzeJson appends every descendant to the same list and returns
                            // it.
                            List<Comment> commentList =  analyzeJson(reply,comments);
                            sortCommentMethod(commentList);
                            comment.commentList = commentList;
                            NoteDetailActivity.this.comments.add( comment );
                        }
                        commentAdapter.setDatas( NoteDetailActivity.this.comments );
                        // Scrolls the comment list back to the top after each load.
                        rv_comment.smoothScrollToPosition( 0 );
                    }
                } );
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                mSwipeRefreshLayout.onRefreshComplete();
            }
        } );
    }

    /**
     * Sorts in place, ascending by each Comment's sort field. Collections.sort is stable, so
     * entries with equal keys keep the order in which analyzeJson added them.
     */
    public static void sortCommentMethod(List<Comment> commentList) {
        /*排序*/
        Collections.sort(commentList, new Comparator() {
            @Override
            public int compare(Object t1, Object t2) {
                Comment u1 = (Comment) t1;
                Comment u2 = (Comment) t2;
                return u1.sort.compareTo(u2.sort);
            }
        });
    }

    /*递归解析json数据*/
    private List<Comment> analyzeJson(Rst2 reply,List<Comment> comments){
        // Walks the tree depth-first. A child's own descendants are added before the child itself,
        // so the final order comes from sortCommentMethod and not from the walk.
        if(reply.listR!=null){
            for(Rst2 child : reply.listR){
                analyzeJson(child,comments);
                Comment comment = new Comment();
                // Every nested entry carries the note id, the same as the top-level son.
                comment.id = razer_id;
                comment.reply_user = child.reply_user;
                comment.reply_userName = child.reply_userName;
                comment.sort = child.sort;
                comment.t_replies_id = child.id;
                String reply_content = child.reply_content;
                reply_content = Base64Utils.decode( reply_content );
                // Builds HTML in which the child's author and the parent's author appear in blue.
                // For example, if B answers A, the text reads "B 回复 A：" followed by the decoded
                // text.
                comment.reply_content = "<font color=\"#3399ff\">"+child.reply_userName+"</font>" +
                        " 回复 " +
                        "<font color=\"#3399ff\">"+reply.reply_userName+"："+
                        "</font>" +
                        " "+reply_content;
                comments.add( comment );
            }
        }
        // Returns the list that was passed in; the recursive calls ignore the return value because
        // they fill the same list.
        return comments;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registEvent call made in onCreate.
        unregistEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(EventEntity eventEntity) {
        super.onMessageEvent(eventEntity);
        // Event 6, posted after a reply to the note itself, adds one to count and reloads. Event
        // 40, posted after a reply to a comment, only reloads.
        if(eventEntity.getType()==6){
            count = String.valueOf( Integer.valueOf( count ).intValue()+1 );
            refreshData();
        }else if (eventEntity.getType()==40){
            refreshData();
        }
    }

}
