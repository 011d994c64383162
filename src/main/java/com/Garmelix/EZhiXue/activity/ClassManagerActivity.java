/*
 * Shows a class-management hub: one banner carousel, a class picker and a grid of feature tiles,
 * each opening another screen for the chosen class. On create, the stored "class_id" is blanked
 * and the class list is fetched; the response is sorted by grade, a default class is chosen and
 * stored, and that class's banner items are then fetched. The chosen class lives both in the
 * gradeClass field and in the "class_id" preference; tile clicks check the preference before
 * reading gradeClass. Banner data is kept in parallel lists indexed by carousel position, and
 * OnBannerClick reads them to decide which detail screen to open.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.listener.TClassListener;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.ScreenUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered through setOnBannerListener, so carousel taps arrive at OnBannerClick; that one
 * method serves both banner listener interfaces, since they declare the same signature.
 */
public class ClassManagerActivity extends BaseActivity implements View.OnClickListener, OnBannerClickListener, OnBannerListener {

    private RelativeLayout rl_back, rl_delete, rl_class, rl_teacher, rl_student, rl_disk, rl_course, rl_note, rl_score, rl_signIn, rl_morningCheck, rl_schoolworkWorks;
    private RelativeLayout rl_academicEvaluation;
    private TextView tv_class;
    private ImageView iv_tag;
    /**
     * The class the tiles act on; it is set in the same places that write the "class_id"
     * preference, so a non-empty preference means this field has been set.
     */
    private GradeClass gradeClass;
    private Banner banner;
    /**
     * Parallel lists filled from one banner response, where index i of each list describes
     * carousel page i; they must keep equal lengths for OnBannerClick to read a page safely.
     */
    private List<String> imageUrls = new ArrayList<>(), titles = new ArrayList<>(), content_htmls = new ArrayList<>(), contents = new ArrayList<>();
    private List<String> videoUrls = new ArrayList<>();
    /**
     * Classes from the server, sorted by numeric grade_id; the class popup shows this list, and
     * its row positions index straight into it.
     */
    private List<GradeClass> gradeClasses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classmanager);

        // Views must be looked up before initData and initListener use them, or those calls would
        // hit null fields.
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_class.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
        rl_teacher.setOnClickListener(this);
        rl_student.setOnClickListener(this);
        rl_disk.setOnClickListener(this);
        rl_course.setOnClickListener(this);
        rl_note.setOnClickListener(this);
        rl_score.setOnClickListener(this);
        rl_signIn.setOnClickListener(this);
        rl_morningCheck.setOnClickListener(this);
        rl_schoolworkWorks.setOnClickListener(this);
        rl_academicEvaluation.setOnClickListener(this);
        banner.setOnBannerListener(this);
    }

    private void initData() {
        // Blanks the stored class so every tile is refused until the class list loads and a class
        // is stored again.
        SpUtils.saveStringValue(this, "class_id", "");
        // "2" hides the sign-in tile and "1" shows it; any other value, or none, leaves the
        // visibility set by the layout.
        if ("2".equals(SpUtils.readStringValue(this,"signInStudentFlag"))){
            rl_signIn.setVisibility(View.GONE);
        }else if ("1".equals(SpUtils.readStringValue(this,"signInStudentFlag"))){
            rl_signIn.setVisibility(View.VISIBLE);
        }
        getGradeClass();

        // Runs synchronously, so the local default images show while the class list and banner
        // requests are still pending.
        setDefaultBanner();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_delete = (RelativeLayout) findViewById(R.id.rl_delete);
        rl_class = (RelativeLayout) findViewById(R.id.rl_class);
        tv_class = (TextView) findViewById(R.id.tv_class);
        iv_tag = (ImageView) findViewById(R.id.iv_tag);
        rl_teacher = (RelativeLayout) findViewById(R.id.rl_teacher);
        rl_student = (RelativeLayout) findViewById(R.id.rl_student);
        rl_disk = (RelativeLayout) findViewById(R.id.rl_disk);
        rl_course = (RelativeLayout) findViewById(R.id.rl_course);
        rl_note = (RelativeLayout) findViewById(R.id.rl_note);
        rl_score = (RelativeLayout) findViewById(R.id.rl_score);
        rl_signIn = (RelativeLayout) findViewById(R.id.rl_signIn);
        rl_morningCheck = (RelativeLayout) findViewById(R.id.rl_morningCheck);
        rl_schoolworkWorks = (RelativeLayout) findViewById(R.id.rl_schoolworkWorks);
        rl_academicEvaluation = (RelativeLayout) findViewById(R.id.rl_academicEvaluation);

        banner = (Banner) findViewById(R.id.banner);
        // Gives the carousel a 2:1 shape from the screen width, e.g. 1080 px wide becomes 1080 x
        // 540.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(this),ScreenUtils.getScreenWidth(this)/2);
        banner.setLayoutParams(params);
        banner.setFocusable(true);
        banner.setFocusableInTouchMode(true);
        banner.requestFocus();
    }

    private void getGradeClass() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // This is the only caller of getGradeClass, reached once from initData, so gradeClasses is
        // appended to without clearing first.
        XutilsHttp.get(this, GlobalUrl.GRADE_CLASS_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The callback may arrive off the main thread, and the body below changes views,
                // so it is posted to the UI thread.
                ClassManagerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // With no classes nothing is chosen, so "class_id" stays blank and every
                        // tile keeps showing the prompt.
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        }
                        for (Rst rst : model.rst) {
                            GradeClass gc = new GradeClass();
                            gc.grade_name = rst.grade_name;
                            gc.class_name = rst.class_name;
                            gc.class_id = rst.class_code;
                            gc.grade_id = rst.grade_id;
                            gc.gradeId = rst.gradeId;
                            gc.positionFlag = rst.positionFlag;
                            gradeClasses.add(gc);
                        }
                        // Orders classes by grade_id parsed as an integer, so "10" sorts after
                        // "9", unlike plain text order; each grade_id must be numeric text, or
                        // Integer.valueOf throws. Collections.sort is stable, so classes in the
                        // same grade keep their server order.
                        Collections.sort(gradeClasses, new Comparator<GradeClass>() {
                            @Override
                            public int compare(GradeClass gradeClass, GradeClass t1) {
                                if(Integer.valueOf(gradeClass.grade_id) > Integer.valueOf(t1.grade_id)){
                                    return 1;
                                }
                                if(Integer.valueOf(gradeClass.grade_id) < Integer.valueOf(t1.grade_id)){
                                    return -1;
                                }
                                return 0;
                            }
                        });

                        // Prefers the first class whose positionFlag is "1" in the sorted list;
                        // e.g. flags ["0","1","1"] select index 1, and if no flag is "1", index 0
                        // is used.
                        boolean isMine = false;
                        int index = 0;
                        for (int i=0;i<gradeClasses.size();i++){
                            if("1".equals(gradeClasses.get(i).positionFlag)){
                                isMine = true;
                                index = i;
                                break;
                            }
                        }

                        if(isMine){
                            // Marks the chosen row so the popup can show it as selected, then
                            // stores the class and fetches its banner.
                            gradeClasses.get(index).isCheck = true;
                            tv_class.setText(gradeClasses.get(index).grade_name + gradeClasses.get(index).class_name);
                            gradeClass = gradeClasses.get(index);
                            SpUtils.saveStringValue(ClassManagerActivity.this, "class_id", gradeClasses.get(index).class_id);
                            //获取班级首页轮播
                            getClassBannerList(gradeClasses.get(index).class_id);
                        }else {
                            gradeClasses.get(0).isCheck = true;
                            tv_class.setText(gradeClasses.get(0).grade_name + gradeClasses.get(0).class_name);
                            gradeClass = gradeClasses.get(0);
                            SpUtils.saveStringValue(ClassManagerActivity.this, "class_id", gradeClasses.get(0).class_id);
                            //获取班级首页轮播
                            getClassBannerList(gradeClasses.get(0).class_id);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }


    /**
     * Loads the carousel items for one class; called with the default class after the list loads
     * and again each time a class is picked in the popup.
     */
    private void getClassBannerList(final String classId) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("class_id", classId);
        XutilsHttp.get4(this, GlobalUrl.HOMEPAGE_BANNER_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                ClassManagerActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Old items are cleared before the empty check, so a class without banner
                        // items leaves the lists empty, and OnBannerClick then ignores taps on the
                        // default images.
                        imageUrls.clear();
                        titles.clear();
                        content_htmls.clear();
                        contents.clear();
                        videoUrls.clear();
                        if(model.rst == null || model.rst.size() == 0){
                            //没有轮播就显示默认
                            setDefaultBanner();
                            return;
                        }
                        for(Rst rst: model.rst){
                            imageUrls.add(rst.img_url);
                            titles.add(rst.title);
                            content_htmls.add(rst.content_html);
                            contents.add(rst.content);
                            videoUrls.add(rst.video_url);
                        }
                        // Keeps only the first five items in every parallel list, e.g. seven
                        // returned items leave indices 0 to 4; all five lists are cut together, so
                        // they keep equal lengths.
                        if(imageUrls.size() > 5){
                            imageUrls = imageUrls.subList(0,5);
                            titles = titles.subList(0,5);
                            content_htmls = content_htmls.subList(0,5);
                            contents = contents.subList(0,5);
                            videoUrls = videoUrls.subList(0,5);
                        }
                        // Only image URLs and titles go to the carousel; the other lists are used
                        // on click, by position.
                        banner.update(imageUrls, titles);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every feature tile first checks that a class is stored; while "class_id" is blank, a
        // toast asks the user to choose a class and no screen opens.
        switch (view.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_delete:
                // Hides the carousel for the rest of this screen's life; nothing in this class
                // shows it again.
                banner.setVisibility(View.GONE);
                break;
            case R.id.rl_class:
                classSelect();
                break;
            case R.id.rl_teacher:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                forwardTeacher();
                break;
            case R.id.rl_student:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                forwardStudent();
                break;
            case R.id.rl_course:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                forwardCourse();
                break;
            case R.id.rl_disk:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                forwardDisk();
                break;
            case R.id.rl_note:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                forwardNote();
                break;
            case R.id.rl_score:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                forwardScore();
                break;
            case R.id.rl_signIn:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                forwardSignIn();
                break;
            case R.id.rl_morningCheck:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                forwardMorningInspect();
                break;
            case R.id.rl_schoolworkWorks:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case R.id.rl_academicEvaluation:
                if (TextUtils.isEmpty(SpUtils.readStringValue(this, "class_id"))){
                    Toast.makeText(this, "请先选择班级", Toast.LENGTH_SHORT).show();
                    return;
                }
                forwardAcademicEvaluation();
                break;
        }
    }

    /**
     * Each forward method copies fields from gradeClass into the Intent; the class_id check in
     * onClick runs first, and gradeClass is set wherever class_id is stored.
     */
    private void forwardAcademicEvaluation() {
        Intent intent = new Intent(this, AcademicEvaluationStudentAndMyActivity.class);
        intent.putExtra("grade_id", gradeClass.grade_id);
        intent.putExtra("class_id", gradeClass.class_id);
        startActivity(intent);
    }

    private void forwardTeacher() {
        Intent intent = new Intent(this, ClassTeacherActivity.class);
        intent.putExtra("class_id", gradeClass.class_id);
        startActivity(intent);
    }

    private void forwardStudent() {
        Intent intent = new Intent(this, ClassStudentActivity.class);
        intent.putExtra("grade_id", gradeClass.grade_id);
        intent.putExtra("class_id", gradeClass.class_id);
        intent.putExtra("tag", "0");
        intent.putExtra("class", gradeClass.grade_name + gradeClass.class_name);
        startActivity(intent);
    }
    private void forwardCourse() {
        Intent intent = new Intent(this, CourseActivity.class);
        intent.putExtra("tag", "0");
        intent.putExtra("grade_id", gradeClass.grade_id);
        intent.putExtra("class_id", gradeClass.class_id);
        intent.putExtra("class", gradeClass.grade_name + gradeClass.class_name);
        startActivity(intent);
    }

    /**
     * This tile sends a fixed "cloud_disk_type" of "2" and the class display name, but no grade or
     * class id.
     */
    private void forwardDisk() {
        Intent intent = new Intent(this, MyDiskActivity.class);
        intent.putExtra("cloud_disk_type", "2");
        intent.putExtra("class", gradeClass.grade_name + gradeClass.class_name);
        startActivity(intent);
    }

    private void forwardNote() {
        Intent intent = new Intent(this, ClassDynamicActivity.class);
        intent.putExtra("grade_id", gradeClass.grade_id);
        intent.putExtra("class_id", gradeClass.class_id);
        intent.putExtra("class", gradeClass.grade_name + gradeClass.class_name);
        startActivity(intent);
    }

    /**
     * This and the next two tiles pass the whole GradeClass object under one key rather than
     * separate id strings.
     */
    private void forwardScore() {
        Intent intent = new Intent(this, ScoreAnalysisClassActivity.class);
        intent.putExtra("gradeClass", gradeClass);
        startActivity(intent);
    }

    private void forwardSignIn() {
        Intent intent = new Intent(this, SignInStudentClassActivity.class);
        intent.putExtra("gradeClass", gradeClass);
        startActivity(intent);
    }

    private void forwardMorningInspect() {
        Intent intent = new Intent(this, BTMorningNoonCheckClassActivity.class);
        intent.putExtra("gradeClass", gradeClass);
        startActivity(intent);
    }

    private void classSelect(){
        // The popup takes its rows from gradeClasses through initPupoData, so a row position
        // picked by the user is a valid index into that list.
        DialogUtils.showPopuWindowClass(this, ScreenUtils.getScreenWidth(this), 6, rl_back, new TClassListener() {
            @Override
            public void initPupoData(List<GradeClass> dataList) {
                dataList.addAll(gradeClasses);
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {
                // Clears every check mark first, so only the picked class stays marked the next
                // time the popup opens.
                for(GradeClass gc:gradeClasses){
                    gc.isCheck = false;
                }
                gradeClasses.get(position).isCheck = true;
                tv_class.setText(gradeClasses.get(position).grade_name + gradeClasses.get(position).class_name);
                gradeClass = gradeClasses.get(position);
                // Storing the id is what lets the tiles open; the banner is then reloaded for the
                // new class.
                SpUtils.saveStringValue(ClassManagerActivity.this, "class_id", gradeClasses.get(position).class_id);
                getClassBannerList(gradeClasses.get(position).class_id);
            }

            @Override
            public void onDeleteItemClick(int position) {
            }
        }, iv_tag);
    }

    /**
     * Autoplay starts in both onStart and onResume, and onStop halts it, so the carousel only
     * scrolls while the screen is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    /**
     * Shows four bundled images with empty titles, using autoplay off. The local titles list
     * shadows the field, so the field lists that OnBannerClick reads are left unchanged.
     */
    private void setDefaultBanner() {
        List<Integer> images = new ArrayList<>();
        images.add(R.mipmap.banner1);
        images.add(R.mipmap.banner2);
        images.add(R.mipmap.banner3);
        images.add(R.mipmap.banner4);

        List<String> titles = new ArrayList<>();
        titles.add("");
        titles.add("");
        titles.add("");
        titles.add("");

        List<String> images2 = new ArrayList<>();
        images2.add("");
        images2.add("");
        images2.add("");
        images2.add("");
        banner.setImages(images)
                //设置banner标题
                .setBannerTitles(titles)
                .setBannerStyle(5)
                .setViewPagerIsScroll(true)
                .setImageLoader(new GlideImageLoader())
                .isAutoPlay(false)
                .start();
    }
    /**
     * With server items loaded, contents is non-empty, so a tap opens the detail screen with that
     * page's title, HTML and video URL. Otherwise the video list is tried: if position is within
     * it, its entry is turned into a preview URL and opened. After a reset both lists are empty,
     * so taps on the default images do nothing.
     */
    @Override
    public void OnBannerClick(int position) {
        if(contents.size() > 0){
            Intent intent = new Intent(this, BannerDetailActivity.class);
            intent.putExtra("title", titles.get(position));
            intent.putExtra("content_html", content_htmls.get(position));
            intent.putExtra("videoUrl", videoUrls.get(position));
            startActivity(intent);
        }else if (position < videoUrls.size()) {
            String fileUrl = GlobalUrl.getPreviewUrl(this, videoUrls.get(position));
            Intent intent1 = new Intent(this, EnclosurePreviewActivity.class);
            intent1.putExtra("url", fileUrl);
            startActivity(intent1);
        }
    }
}
