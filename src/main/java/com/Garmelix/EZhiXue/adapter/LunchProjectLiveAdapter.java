/*
 * Lists lunch feedback entries (LunchProjectLive) in a RecyclerView. Each row has a date, class,
 * teacher, text and a grid of photos built from a comma-separated URL string. onCreateViewHolder
 * attaches a whole-row click listener that reads the position from the row's tag, which
 * onBindViewHolder sets. A row is therefore bound before any tap on it can be reported. Tapping a
 * grid photo opens PictureBrowseActivity at that image with the full URL array, and touches on the
 * grid that miss every photo go to an optional empty-grid listener. The row and empty-grid
 * listeners are read at event time, so they can be set at any point.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.LunchProjectLive;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.Arrays;
import java.util.List;

public class LunchProjectLiveAdapter extends RecyclerView.Adapter<LunchProjectLiveAdapter.MyViewHolder> {

    private List<LunchProjectLive> mDatas;
    private Context mContext;
    /**
     * These are the intent extra keys for the picture browser: the starting index and the URL
     * array.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private OnPicItemClickListener onPicItemClickListener = null;
    /**
     * Receives touches on the grid that land on no photo; while it is null, those touches are not
     * consumed here.
     */
    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnPicItemClickListener {
        void onPicItemClick(View view, int selectedPosition, int position);
    }

    public interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(MyViewHolder holder, int position);
    }

    public LunchProjectLiveAdapter(Context mContext, List<LunchProjectLive> datas) {
        mDatas = datas;
        this.mContext = mContext;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.items_lunch_project_live, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        // Set once per created view rather than per bind; because the position comes from the tag,
        // it follows whatever item the view currently shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The cast relies on onBindViewHolder having stored an Integer tag on this
                    // view.
                    mOnItemClickListener.onItemClick(v, (int) v.getTag());

                }
            }
        });
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
        myViewHolder.itemView.setTag(position);
        // Marks the holder as non-recyclable, so RecyclerView does not hand this row to another
        // position, and each row keeps its own grid adapter and listeners.
        myViewHolder.setIsRecyclable(false);

        LunchProjectLive live = mDatas.get(position);
        // The date, class and teacher each follow a fixed label, while the content text is set as
        // it is.
        myViewHolder.tv_feedbackTime.setText("反馈日期：" + live.dateWeek);
        myViewHolder.tv_lunchClassName.setText("反馈班级：" + live.lunchClassName);
        myViewHolder.tv_createUser.setText("反馈教师：" + live.createUserName);
        myViewHolder.tv_content.setText(live.content);

        // The photos arrive as one string of URLs separated by commas; a null or empty string
        // leaves the grid without a new adapter. Example: "a,b" yields two URLs and two grid
        // cells.
        if (live.photo != null && live.photo.length() != 0) {
            final String[] urls = live.photo.split(",");
            ListAdapter adapter = new LunchProjectPictureGridAdapter(mContext, Arrays.asList(urls));
            myViewHolder.gridView.setAdapter(adapter);

            // Returns true to consume the touch only when an empty-grid listener exists; otherwise
            // it returns false.
            myViewHolder.gridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
                @Override
                public boolean onTouchInvalidPosition(int motionEvent) {
                    if (onEmptyGridViewClickListener != null) {
                        onEmptyGridViewClickListener.onEmptyGridViewClickListener(myViewHolder, position);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            myViewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, final View v, final int p, long arg3) {
                    Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                    intent.putExtra(EXTRA_IMAGE_INDEX, p);
                    // The browser also gets FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE under
                    // the storageSite key.
                    intent.putExtra("storageSite", FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
                    Bundle bundle = new Bundle();
                    bundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tv_feedbackTime, tv_lunchClassName, tv_createUser,
                tv_content;
        NoScrollGridView gridView;

        public MyViewHolder(View view) {
            super(view);
            gridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
            tv_feedbackTime = (TextView) view.findViewById(R.id.tv_feedbackTime);
            tv_content = (TextView) view.findViewById(R.id.tv_content);
            tv_lunchClassName = (TextView) view.findViewById(R.id.tv_lunchClassName);
            tv_createUser = (TextView) view.findViewById(R.id.tv_createUser);
        }
    }

    /**
     * Replaces the list reference and rebinds all rows; since holders are not recycled, visible
     * rows get fresh holders.
     */
    public void setDatas(List<LunchProjectLive> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnPicItemClickListener(OnPicItemClickListener listener) {
        this.onPicItemClickListener = listener;
    }

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener listener) {
        this.onEmptyGridViewClickListener = listener;
    }
}
