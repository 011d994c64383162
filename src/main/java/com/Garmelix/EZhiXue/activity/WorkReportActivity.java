/*
 * Hosts three report pages behind three tab views. The fragments are built once in onCreate with
 * arguments "0", "1" and "2" and are index-aligned with the tabs array, so reordering one means
 * reordering the other. A tab tap finds the tapped view's index, and showTab then marks only that
 * tab selected and swaps the matching fragment into the container.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.WorkReportAddFragment;
import com.Garmelix.EZhiXue.fragment.WorkReportRecordFragment;
import com.Garmelix.EZhiXue.fragment.WorkReportStatisticsFragment;

/**
 * 工作汇报：底部三个页签（写汇报、汇报记录、统计），一次显示一页；各页自带标题栏，返回键关闭本页面
 */
public class WorkReportActivity extends BaseActivity implements View.OnClickListener {

    private Fragment[] fragments;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreport);
        fragments = new Fragment[]{WorkReportAddFragment.newInstance("0"), WorkReportRecordFragment.newInstance("1"),
                WorkReportStatisticsFragment.newInstance("2")};
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_add), (TextView) findViewById(R.id.tab_record),
                (TextView) findViewById(R.id.tab_statistics)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        // Starts on index 0, the write-report page.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    /**
     * 各页只建一次视图（onCreateView 返回缓存的视图），所以切换时直接替换
     */
    private void showTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        // commitNow applies the replace synchronously, so the new page is in place before the
        // click handler returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragments[index]).commitNow();
    }
}
