/*
 * Builds an editable row for each Student, showing name, class, a circular avatar, a picture grid
 * with its maximum count set to one, and a remark field. Typing in the remark writes the text
 * straight back into that Student object, so after editing the host reads the remarks from the
 * same list it supplied. Picture-grid events for preview, delete and add are forwarded to three
 * host callbacks, each with the holder and the student's position, plus the image index for
 * preview and delete. The callbacks are called without null checks, so the host must register all
 * three before the user touches the grid.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SchoolworkWorksStudentAdapter extends RecyclerView.Adapter<SchoolworkWorksStudentAdapter.MyViewHolder> {
    private List<Student> mDatas;
    private Context mContext;

    private OnPreImageCallback onPreImageCallback = null;
    private OnDeleteImageCallback onDeleteImageCallback = null;
    private OnAddImageCallback onAddImageCallback = null;

    public interface OnPreImageCallback {
        void onPreImage(MyViewHolder holder, int position, int imageIndex);
    }

    public interface OnDeleteImageCallback {
        void onDeleteImage(MyViewHolder holder, int position, int imageIndex);
    }

    public interface OnAddImageCallback {
        void onAddImage(MyViewHolder holder, int position);
    }

    public SchoolworkWorksStudentAdapter(Context context, List<Student> datas){
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.items_schoolworkworksstudent, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The holder is kept out of reuse, so each row keeps its own grid adapter and remark
        // watcher.
        holder.setIsRecyclable(false);
        final Student student = this.mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, student.student_name);
        TextViewUtils.setText(holder.tv_class, student.grade_name + student.class_name);
        // When the photo is null or empty no load is started and the ImageView keeps its layout
        // default.
        if (!TextUtils.isEmpty(student.photo)) {
            // A photo value that already holds the server address is loaded as it is. Any other
            // value is treated as a path, joined to that address with a slash, and then loaded.
            if (student.photo.contains("http://school.example"))
                Glide.with(mContext).load(student.photo).placeholder(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).error(R.mipmap.usericon).into(holder.iv_photo);
            else
                Glide.with(mContext).load("http://school.example/" + student.photo).placeholder(R.mipmap.usericon).transform(new GlideCircleTransform(mContext)).error(R.mipmap.usericon).into(holder.iv_photo);
        }
        List<String> urls = student.urls;
        // A missing url list is replaced by a new empty list for the grid; the new list is not
        // stored back on the student.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        // The cast needs student.urls to be an ArrayList at runtime; any other List type throws
        // ClassCastException here.
        PictureGridGroupAdapter pictureGridAdapter = new PictureGridGroupAdapter(mContext, (ArrayList<String>) urls);
        pictureGridAdapter.setMaxCount(1);
        holder.noScrollGridView.setAdapter(pictureGridAdapter);
        // A tap on a grid cell is reported as a preview of the image at that index for this
        // student's position.
        holder.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int imageIndex, long id) {
                onPreImageCallback.onPreImage(holder, position, imageIndex);
            }
        });
        // Delete and add events from the grid are forwarded the same way, tagged with this row's
        // holder and position.
        pictureGridAdapter.setDeleteImageCallBack(new PictureGridGroupAdapter.DeleteImageCallBack() {
            @Override
            public void deleteImageCallBack(int imageIndex) {
                onDeleteImageCallback.onDeleteImage(holder, position, imageIndex);
            }
        });
        pictureGridAdapter.setAddImageCallBack(new PictureGridGroupAdapter.addImageCallBack() {
            @Override
            public void addImageCallBack() {
                onAddImageCallback.onAddImage(holder, position);
            }
        });

        //这里给et_remark设置TextWatcher后会出现错乱，所以在设置前先将它的TextWatcher清除掉
        if (holder.et_remark.getTag() != null && holder.et_remark.getTag() instanceof TextWatcher) {
            //这一句是为了防止每次进来这里都加入一个新的TextWatcher
            holder.et_remark.removeTextChangedListener((TextWatcher) holder.et_remark.getTag());
        }
        // The text is set after the old watcher is removed and before the new one is added, so
        // loading a remark into the field does not write back into any Student.
        holder.et_remark.setText(student.remark);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit updates the Student captured by this bind, keeping the model in step
                // with the field.
                student.remark = s.toString();
            }
        };
        holder.et_remark.addTextChangedListener(textWatcher);
        // The watcher is saved in the tag so the next bind of this field can find it and remove it
        // first.
        holder.et_remark.setTag(textWatcher);
    }

    @Override public int getItemCount() {
        return mDatas == null ? 0:mDatas.size();
    }

    public void setDatas(List<Student> datas){
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_photo;
        private TextView tv_name;
        private TextView tv_class;
        private NoScrollGridView noScrollGridView;
        private EmojiEditText et_remark;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.iv_photo = (ImageView) itemView.findViewById(R.id.iv_photo);
            this.tv_name = (TextView)itemView.findViewById(R.id.tv_name);
            this.tv_class = (TextView)itemView.findViewById(R.id.tv_class);

            this.noScrollGridView = (NoScrollGridView)itemView.findViewById(R.id.noScrollgridview);

            this.et_remark = (EmojiEditText)itemView.findViewById(R.id.et_remark);
        }
    }

    public void setOnPreImageCallback(OnPreImageCallback listener) {
        this.onPreImageCallback = listener;
    }

    public void setOnDeleteImageCallback(OnDeleteImageCallback listener) {
        this.onDeleteImageCallback = listener;
    }

    public void setOnAddImageCallback(OnAddImageCallback listener) {
        this.onAddImageCallback = listener;
    }
}
