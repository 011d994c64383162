/*
 * Lets the user pick an exam batch, a class and a subject from bottom dialogs, then opens
 * ScoreShowActivity for that choice. Batches and classes are fetched once in onCreate, while
 * subjects are fetched each time the subject row is tapped because that request needs the chosen
 * class's grade_id and the batch id. Each choice is kept as an index into a pair of parallel
 * lists, names for the dialog and beans for the ids, filled in the same loop so one position fits
 * both. Picking a batch clears class and subject, picking a class clears subject, and sure()
 * proceeds only when all three indices are set.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Batch;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Subject;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//成绩查询
public class ScoreQueryActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private TextView tv_title;

    private RelativeLayout rl_batch;
    private TextView tv_batch;
    private RelativeLayout rl_class;
    private TextView tv_class;
    private RelativeLayout rl_subject;
    private TextView tv_subject;

    private Button btn_sure;//确定

    /**
     * Dialog labels: batchNames.get(i) is the exam_name of batches.get(i), since both lists are
     * filled together in getBatch.
     */
    private List<String> batchNames = new ArrayList<>();
    private List<Batch> batches = new ArrayList<>();
    /**
     * -1 means no batch is picked; otherwise it is a position, from the dialog callback, into both
     * batch lists.
     */
    private int batchIndex = -1;//选择批次时会赋值

    /**
     * Each label is grade_name directly followed by class_name, as built in getGradeClass.
     */
    private List<String> gradeClassNames = new ArrayList<>();
    private List<GradeClass> gradeClasses = new ArrayList<>();
    private int classIndex = -1;//选择班级时会赋值

    /**
     * Refilled by every subject response that has rows, so they hold the subjects of the most
     * recent such response.
     */
    private List<String> subjectNames = new ArrayList<>();
    private List<Subject> subjects = new ArrayList<>();
    private int subjectIndex = -1;//选择学科时会赋值

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scorequery);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        rl_batch.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        rl_subject.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("成绩查询");
        // Both requests run asynchronously; until they answer, the lists are empty and tapping a
        // row shows its "none" toast instead of a dialog.
        getBatch();
        getGradeClass();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_add = (RelativeLayout) findViewById(R.id.rightlayout);
        // The right title-bar button is hidden here, though it still gets a click listener;
        // onClick has no case for its id.
        rl_add.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);
        rl_batch = (RelativeLayout) findViewById(R.id.rl_batch);
        tv_batch = (TextView) findViewById(R.id.tv_batch);
        rl_class = (RelativeLayout) findViewById(R.id.rl_class);
        tv_class = (TextView) findViewById(R.id.tv_class);
        rl_subject = (RelativeLayout) findViewById(R.id.rl_subject);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        btn_sure = (Button) findViewById(R.id.btn_sure);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout://返回
                finish();
                break;
            case R.id.rl_batch://考试批次
                showBatchDialog();
                break;
            case R.id.rl_class://班级
                showGradeClassDialog();
                break;
            case R.id.rl_subject://学科
                // The subject row does not open a dialog directly: it first requests the subject
                // list, and the dialog opens from the response.
                getSubject();//请求学科列表
                break;
            case R.id.btn_sure://确定
                sure();
                break;
        }
    }

    //确定
    private void sure() {
        //如果存在为空的情况,不允许通过
        if (classIndex == -1 || batchIndex == -1 || subjectIndex == -1) {
            Toast.makeText(this, "批次、班级或学科不可为空", Toast.LENGTH_SHORT).show();
        } else {
            // Ids and names go to ScoreShowActivity under these keys, which it reads back with the
            // same keys; for example, batchIndex 1 sends batches.get(1).id as exam_id.
            Intent intent = new Intent(this, ScoreShowActivity.class);
            intent.putExtra("exam_id", batches.get(batchIndex).id);
            intent.putExtra("grade_id", gradeClasses.get(classIndex).grade_id);
            intent.putExtra("class_id", gradeClasses.get(classIndex).class_id);
            intent.putExtra("subject_id", subjects.get(subjectIndex).subject_id);
            intent.putExtra("subject_name", subjects.get(subjectIndex).subject_name);
            intent.putExtra("exam_name", batches.get(batchIndex).exam_name);
            intent.putExtra("grade_name", gradeClasses.get(classIndex).grade_name);
            intent.putExtra("class_name", gradeClasses.get(classIndex).class_name);
            startActivity(intent);
        }
    }

    //选择学科
    private void showSubjectDialog() {
        if (subjectNames.size() == 0) {
            Toast.makeText(this, "暂无学科", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, subjectNames, "学科", tv_subject, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                    // The position indexes subjects and subjectNames alike.
                    subjectIndex = position;
                    Log.i("====subjectIndex ", subjectIndex + "");
                }
            });
        }
    }

    //获取学科
    private void getSubject() {
        //如果班级/批次不为空,请求接口
        if (classIndex == -1 || batchIndex == -1) {
            Toast.makeText(this, "批次或班级不可为空", Toast.LENGTH_SHORT).show();
        } else {
            // The request carries the saved token, the grade_id of the picked class and the picked
            // batch id; class_id itself is not sent.
            Map<String, String> map = new HashMap<>();
            map.put("token", SpUtils.readStringValue(this, "token"));
            map.put("grade_id", gradeClasses.get(classIndex).grade_id);
            map.put("exam_id", batches.get(batchIndex).id);
            XutilsHttp.get(this, GlobalUrl.SUBJECT_QUERY_URL, map, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(final Model model) {
                    // List updates and the dialog are posted with runOnUiThread so they run on the
                    // main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A missing or empty result leaves the previous subject lists and
                            // index unchanged and opens no dialog; onFail does nothing either.
                            if (model.rst != null && model.rst.size() > 0) {
                                subjects.clear();
                                subjectNames.clear();
                                for (Rst r : model.rst) {
                                    Subject subject = new Subject();
                                    subject.subject_id = r.subject_id;
                                    subject.subject_name = r.subject_name;
                                    subjects.add(subject);
                                    subjectNames.add(r.subject_name);
                                }
                                showSubjectDialog();
                            }

                        }
                    });
                }

                @Override
                public void onFail(Throwable ex, boolean isOnCallback) {

                }
            });
        }
    }

    //选择班级
    private void showGradeClassDialog() {
        if (gradeClassNames.size() == 0) {
            Toast.makeText(this, "暂无班级", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, gradeClassNames, "班级", tv_class, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                    // A new class can have a different grade_id, which the subject request depends
                    // on, so the subject choice is dropped.
                    classIndex = position;
                    //切换班级时,学科变成默认状态
                    tv_subject.setText("");
                    subjectIndex = -1;
                }
            });
        }

    }

    //班级
    private void getGradeClass() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.GRADE_CLASS_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only a result with rows replaces the lists; each row's class_code is
                        // stored as class_id and type is set to "1" for every entry.
                        if (model.rst != null && model.rst.size() > 0) {
                            gradeClasses.clear();
                            gradeClassNames.clear();
                            for (Rst r : model.rst) {
                                GradeClass gc = new GradeClass();
                                gc.grade_id = r.grade_id;
                                gc.grade_name = r.grade_name;
                                gc.class_id = r.class_code;
                                gc.class_name = r.class_name;
                                gc.type = "1";
                                gradeClasses.add(gc);
                                gradeClassNames.add(r.grade_name + r.class_name);
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                // Failures are reported by a toast on the main thread; the lists stay empty, so
                // the class dialog then shows its "no class" toast.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ScoreQueryActivity.this, "班级列表获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    //选择考试批次
    private void showBatchDialog() {
        if (batchNames.size() == 0) {
            Toast.makeText(this, "暂无考试批次", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, batchNames, "考试批次", tv_batch, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                    // After a batch change, class and subject must be picked again, so the later
                    // subject request uses the current batch id.
                    batchIndex = position;
                    //当批次变了,班级和学科都变成默认状态
                    tv_class.setText("");//班级
                    classIndex = -1;
                    tv_subject.setText("");
                    subjectIndex = -1;
                }
            });
        }
    }


    //批次
    private void getBatch() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.BATCH_QUERY_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // As with classes, a missing or empty result keeps the old lists;
                        // exam_code and test_type are copied into the bean but not sent anywhere
                        // from this screen.
                        if (model.rst != null && model.rst.size() > 0) {
                            batches.clear();
                            batchNames.clear();
                            for (Rst r : model.rst) {
                                Batch batch = new Batch();
                                batch.id = r.id;
                                batch.exam_code = r.exam_code;
                                batch.exam_name = r.exam_name;
                                batch.test_type = r.test_type;
                                batches.add(batch);
                                batchNames.add(r.exam_name);
                            }
                        }
                    }
                });

            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ScoreQueryActivity.this, "考试批次获取失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

}
