/*
 * Shows one evaluation record in three vertical lists: attached files, scored content items, and a
 * thread of comments. onCreate inflates the layout, then initView builds each list with its own
 * layout manager and an adapter bound to one of the three list fields. initData then fills those
 * lists with fixed entries and hands each one to its adapter through setDatas, and initListener
 * wires the back button. The order matters: initData dereferences the adapters, which exist only
 * after initView has run.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationCommentAdapter;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationEnclosureAdapter;
import com.Garmelix.EZhiXue.adapter.AcademicEvaluationTotalContentChildrenAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationAttachment;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationChildren;
import com.Garmelix.EZhiXue.bean.AcademicEvaluationComment;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AcademicEvaluationDetailActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;

    private NoScrollRecyclerView rv_enclosure;
    private NoScrollRecyclerView rv_evaluationContent;
    private NoScrollRecyclerView rv_comment;
    private AcademicEvaluationEnclosureAdapter enclosureAdapter;
    private AcademicEvaluationTotalContentChildrenAdapter contentAdapter;
    private AcademicEvaluationCommentAdapter commentAdapter;
    /**
     * Each of these three lists goes both to its adapter's constructor in initView and again to
     * setDatas in initData; they start empty, so nothing is listed until initData runs.
     */
    private List<AcademicEvaluationAttachment> academicEvaluationAttachments = new ArrayList<>();
    private List<AcademicEvaluationChildren> academicEvaluationChildrens = new ArrayList<>();
    private List<AcademicEvaluationComment> academicEvaluationComments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle bundle) {

        super.onCreate(bundle);
        setContentView(R.layout.activity_academicevaluationdetail);

        // initView must come first: initData calls setDatas on enclosureAdapter, contentAdapter
        // and commentAdapter, which stay null until initView creates them, so swapping these calls
        // would throw a NullPointerException.
        initView();
        initData();
        initListener();
    }

    private void initListener() {

        rl_back.setOnClickListener(this);
    }

    private void initData() {

        // The attachment variable points to a fresh object before each add, so every list element
        // is a distinct instance rather than one object added three times.
        AcademicEvaluationAttachment attachment = new AcademicEvaluationAttachment();
        attachment.name = "一周产品问题.doc";
        attachment.url = "http://203.0.113.9:8089/uploadFile/523bc87c2937477bafad347a5dea86ae/523bc87c2937477bafad347a5dea86ae/学校网盘/一周产品问题.doc";
        academicEvaluationAttachments.add(attachment);
        attachment = new AcademicEvaluationAttachment();
        attachment.name = "1.自主产品总体报价.xlsx";
        attachment.url = "http://203.0.113.9:8089/uploadFile/523bc87c2937477bafad347a5dea86ae/523bc87c2937477bafad347a5dea86ae/学校网盘/1.自主产品总体报价.xlsx";
        academicEvaluationAttachments.add(attachment);
        attachment = new AcademicEvaluationAttachment();
        attachment.name = "201705101558092.png";
        attachment.url = "http://203.0.113.9:8089/uploadFile/523bc87c2937477bafad347a5dea86ae/523bc87c2937477bafad347a5dea86ae/学校网盘/201705101558092.png";
        academicEvaluationAttachments.add(attachment);

        enclosureAdapter.setDatas(academicEvaluationAttachments);

        // Scores are stored as strings holding a decimal number, for example "80.0", not as
        // numeric values.
        AcademicEvaluationChildren children = new AcademicEvaluationChildren();
        children.content = "道德品质--关爱同学";
        children.score = "80.0";
        academicEvaluationChildrens.add(children);
        children = new AcademicEvaluationChildren();
        children.content = "道德品质--尊敬师长";
        children.score = "90.0";
        academicEvaluationChildrens.add(children);
        children = new AcademicEvaluationChildren();
        children.content = "道德品质--爱护环境";
        children.score = "70.0";
        academicEvaluationChildrens.add(children);
        children = new AcademicEvaluationChildren();
        children.content = "日常表现--精力集中";
        children.score = "90.0";
        academicEvaluationChildrens.add(children);

        contentAdapter.setDatas(academicEvaluationChildrens);

        // Comments alternate type "2" and "1"; the type string goes to the adapter unchanged, and
        // the adapter decides how each type is shown.
        AcademicEvaluationComment comment = new AcademicEvaluationComment();
        comment.type = "2";
        comment.content = "我家孩子平时在学校表现怎么样我家孩子平时在学校表现怎么样我家孩子平时在学校表现怎么样？";
        academicEvaluationComments.add(comment);
        comment = new AcademicEvaluationComment();
        comment.type = "1";
        comment.content = "平时表现还不错平时表现还不错平时表现还不错平时表现还不错平时表现还不错";
        academicEvaluationComments.add(comment);
        comment = new AcademicEvaluationComment();
        comment.type = "2";
        comment.content = "我家孩子平时在学校表现怎么样？";
        academicEvaluationComments.add(comment);

        Log.i("======== ", academicEvaluationComments.toString());

        commentAdapter.setDatas(academicEvaluationComments);
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);

        rv_enclosure = (NoScrollRecyclerView) findViewById(R.id.rv_enclosure);
        // setHasFixedSize(true) tells the RecyclerView that changes to adapter content do not
        // change its own size; setNestedScrollingEnabled(false) below keeps the list out of nested
        // scrolling with its parent.
        rv_enclosure.setHasFixedSize(true);
        // Each of the three lists gets its own layout manager because a RecyclerView layout
        // manager can be attached to only one RecyclerView at a time; the variable is reassigned
        // for the second and third lists.
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(AcademicEvaluationDetailActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_enclosure.setLayoutManager(layoutManager);
        rv_enclosure.setNestedScrollingEnabled(false);
        enclosureAdapter = new AcademicEvaluationEnclosureAdapter(AcademicEvaluationDetailActivity.this, academicEvaluationAttachments);
        rv_enclosure.setAdapter(enclosureAdapter);

        rv_evaluationContent = (NoScrollRecyclerView) findViewById(R.id.rv_evaluationContent);
        rv_evaluationContent.setHasFixedSize(true);
        layoutManager = new FullyLinearLayoutManager(AcademicEvaluationDetailActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_evaluationContent.setLayoutManager(layoutManager);
        rv_evaluationContent.setNestedScrollingEnabled(false);
        contentAdapter = new AcademicEvaluationTotalContentChildrenAdapter(AcademicEvaluationDetailActivity.this, academicEvaluationChildrens);
        rv_evaluationContent.setAdapter(contentAdapter);

        rv_comment = (NoScrollRecyclerView) findViewById(R.id.rv_comment);
        rv_comment.setHasFixedSize(true);
        layoutManager = new FullyLinearLayoutManager(AcademicEvaluationDetailActivity.this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        rv_comment.setLayoutManager(layoutManager);
        rv_comment.setNestedScrollingEnabled(false);
        commentAdapter = new AcademicEvaluationCommentAdapter(AcademicEvaluationDetailActivity.this, academicEvaluationComments);
        rv_comment.setAdapter(commentAdapter);
    }

    @Override
    public void onClick(View v) {

        // Tapping the back layout closes the screen; any other view id falls through with no
        // effect.
        switch (v.getId()) {

            case R.id.left_layout_back:
                finish();
                break;

            default:
                break;
        }
    }
}
