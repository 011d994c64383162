/*
 * Binds a RecyclerView of file paths, building a File from each path at bind time and showing its
 * type icon, name and size. FileUtil chooses the icon from the name and formats the byte count.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.utils.ListUtils;

import java.io.File;
import java.util.List;

/**
 * The files waiting to be uploaded, given by path: type icon, name and size.
 */
public class UploadAdapter extends RecyclerView.Adapter<UploadAdapter.UploadViewHolder> {

    private Context context;
    private List<String> fileStrings;

    public UploadAdapter(Context context, List<String> fileStrings) {
        this.context = context;
        this.fileStrings = fileStrings;
    }

    @Override
    public UploadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UploadViewHolder(LayoutInflater.from(context).inflate(R.layout.item_upload, parent, false));
    }

    @Override
    public void onBindViewHolder(UploadViewHolder holder, int position) {
        // java.io.File.length returns 0 for a path that does not exist, so such a row shows a size
        // of zero.
        File file = new File(fileStrings.get(position));
        // The icon is picked from the file name only; the file's contents are not read.
        holder.iv_type.setImageResource(FileUtil.getFileTypeImageId(context, file.getName()));
        holder.tv_name.setText(file.getName());
        holder.tv_size.setText(FileUtil.FormetFileSize(file.length()));
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(fileStrings);
    }

    /**
     * Caches the icon and two text views of a row, looked up once when the row is inflated.
     */
    class UploadViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_type;
        TextView tv_name;
        TextView tv_size;

        UploadViewHolder(View itemView) {
            super(itemView);
            iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_size = (TextView) itemView.findViewById(R.id.tv_size);
        }
    }
}
