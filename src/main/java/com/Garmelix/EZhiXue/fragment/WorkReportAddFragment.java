/*
 * Offers a grid menu of work-report types, where each tapped cell opens the activity that creates
 * that kind of report. The labels and icons come from two parallel six-slot arrays, and their
 * sixth slot is blank; tapping it does nothing. The back area finishes the host activity. No data
 * is fetched, so lazyLoad has nothing to do.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.WorkReportAddActivity;
import com.Garmelix.EZhiXue.activity.WorkReportDWMActivity;
import com.Garmelix.EZhiXue.activity.WorkReportVisitActivity;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

/**
 * 新增工作汇报
 */
public class WorkReportAddFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    private View view;
    private RelativeLayout rl_back;
    private NoScrollGridView gv_model;
    private boolean isPrepared, mHasLoadedOnce;
    private String flag;

    /**
     * Parallel to images by index. Position 0 to 2 are daily, weekly and monthly, 3 is visit and 4
     * is report. The sixth entry is empty and 0 so the adapter sets no text or icon for it.
     */
    private String[] titles = {"日报", "周报", "月报", "拜访", "汇报", ""};
    private int[] images = {R.mipmap.wr_day, R.mipmap.wr_week, R.mipmap.wr_month, R.mipmap.wr_visit, R.mipmap.wr_wr, 0};


    public static WorkReportAddFragment newInstance(String flag) {
        WorkReportAddFragment fragment = new WorkReportAddFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired once and then reused on later calls.
        if (null == view) {
            view = inflater.inflate(R.layout.fragment_workreportadd, null);

            Bundle bundle = getArguments();
            if (bundle != null) {
                flag = bundle.getString("flag");
            }

            isPrepared = true;
            initView(view);
            initListener();
            lazyLoad();
        }
        return view;
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        gv_model.setOnItemClickListener(this);
    }

    private void initView(View view) {
        rl_back = (RelativeLayout) view.findViewById(R.id.left_layout_back);
        gv_model = (NoScrollGridView) view.findViewById(R.id.gv_model);
        gv_model.setAdapter(new GridViewModel(getContext(), titles, images));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                getActivity().finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Daily, weekly and monthly reports share one activity, which receives the grid position
        // (0, 1 or 2) as the int extra "flag" to pick the period.
        if (position == 0 || position == 1  || position == 2) {
            Intent intent = new Intent(getActivity(), WorkReportDWMActivity.class);
            intent.putExtra("flag", position);
            startActivity(intent);
        }else if(position == 3){
            Intent intent = new Intent(getActivity(), WorkReportVisitActivity.class);
            startActivity(intent);
        }else if(position == 4){
            Intent intent = new Intent(getActivity(), WorkReportAddActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The grid content is fixed in the arrays, so there is nothing to load lazily.
     */
    @Override
    protected void lazyLoad() {
    }

    /**
     * Adapter over the parallel title and icon arrays. Its count follows the title array, so both
     * arrays must keep the same length.
     */
    class GridViewModel extends BaseAdapter {
        private Context context = null;
        private String[] data = null;
        private int[] imgId = null;

        public GridViewModel(Context context, String[] data, int[] imgId) {
            this.context = context;
            this.data = data;
            this.imgId = imgId;
        }

        @Override
        public int getCount() {
            return data.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the title, so callers get the index back rather than the
            // data.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // Inflates a cell only when no recycled view is offered, and caches its two child
            // views in a tag holder to skip repeated findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.items_workreport_model, null);
                holder = new Holder();
                holder.setIv((ImageView) convertView.findViewById(R.id.iv));
                holder.setTv((TextView) convertView.findViewById(R.id.tv));
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            // Empty titles and zero icon ids are skipped, which leaves the blank sixth cell
            // without text or image.
            if (!TextUtils.isEmpty(data[position])) {
                holder.getTv().setText(data[position]);
            }
            if (imgId[position] != 0) {
                holder.getIv().setImageResource(imgId[position]);
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private class Holder {
            ImageView iv;
            TextView tv;


            public ImageView getIv() {
                return iv;
            }

            public void setIv(ImageView iv) {
                this.iv = iv;
            }

            public TextView getTv() {
                return tv;
            }

            public void setTv(TextView tv) {
                this.tv = tv;
            }
        }

    }
}
