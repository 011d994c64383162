/*
 * Reads every video in the external media store into a list while the view is created, then shows
 * them as a grid of thumbnails with a mm:ss duration. The adapter and the click handler both index
 * that same list of two-string pairs. A tap writes the chosen entry into the host activity's own
 * intent, sets it as an OK result and finishes the activity.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择视频：列出手机中的视频，点击后把视频路径（path）和时长（dur，毫秒）返回给聊天页面
 */
public class ImageGridFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Each entry is {path, duration in ms as a decimal string}. The duration is kept as text and
     * parsed back when it is shown or returned.
     */
    private List<String[]> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_grid_fragment, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        TextView tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        getVideoFile();
        // Checked after the synchronous query, so the hint reflects the finished list.
        tv_empty.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.setAdapter(new ArrayAdapter<String[]>(getActivity(), 0, videos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.items_image_grid, parent, false);
                }
                String[] video = getItem(position);
                // Glide is given the file path directly, and the placeholder shows until the image
                // loads.
                Glide.with(getContext()).load(video[0]).placeholder(R.mipmap.em_empty_photo).into((ImageView) convertView.findViewById(R.id.iv_video));
                // Integer division drops the remainder. For example, 125000 ms gives 125 s, shown
                // as "02:05", and 59999 ms shows as "00:59".
                int seconds = Integer.parseInt(video[1]) / 1000;
                ((TextView) convertView.findViewById(R.id.tv_duration)).setText(String.format("%02d:%02d", seconds / 60, seconds % 60));
                return convertView;
            }
        });
        gridView.setOnItemClickListener(this);
        return view;
    }

    /**
     * 从媒体库读取视频：路径和时长
     */
    private void getVideoFile() {
        // Only two columns are requested, so indexes 0 and 1 below are DATA and DURATION in that
        // order.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION}, null, null,
                MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        // query can return null; the list then stays empty and the empty hint shows.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // The duration is read as an int and turned into a string so both values fit in one
            // String[].
            videos.add(new String[]{cursor.getString(0), String.valueOf(cursor.getInt(1))});
        }
        cursor.close();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String[] video = videos.get(position);
        // The host's own intent is reused, so the extras are added to it and any extras it already
        // carried are returned as well.
        Intent intent = getActivity().getIntent().putExtra("path", video[0]).putExtra("dur", Integer.parseInt(video[1]));
        // The OK result carrying the extras is set before finish, so the caller's onActivityResult
        // receives them.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
