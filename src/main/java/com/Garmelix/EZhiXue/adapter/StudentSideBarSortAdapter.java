/*
 * Shows students in a ListView and implements SectionIndexer so a side bar can jump to a letter.
 * The sections are the distinct FirstPinYin values in list order, rebuilt from the data on every
 * call. getPositionForSection finds a letter's first row, and getSectionForPosition finds a row's
 * letter. getView combines the two to show the letter header only on the first row of each letter.
 * The list must already be grouped by letter: if a letter appears in two separate runs, only the
 * first run gets a header.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 按拼音首字母排好的学生列表：每个字母的第一行上方显示该字母。作为 SectionIndexer
 * 供 SideBar 按字母跳到对应的第一行。
 */
public class StudentSideBarSortAdapter extends BaseAdapter implements SectionIndexer {

    private Context mContext;
    private List<Student> mDatas;

    public StudentSideBarSortAdapter(Context context, List<Student> list) {
        mContext = context;
        mDatas = list;
    }

    public void setData(List<Student> list) {
        mDatas = list;
        notifyDataSetChanged();
    }

    public List<Student> getData() {
        return mDatas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and builds a ViewHolder only when no recycled row is given, then keeps the
        // holder in the view's tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.items_student_sort, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Student student = mDatas.get(position);
        // 本行是该字母的第一行时显示字母
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tv_letter.setVisibility(View.VISIBLE);
            holder.tv_letter.setText(student.FirstPinYin);
        } else {
            holder.tv_letter.setVisibility(View.GONE);
        }
        TextViewUtils.setText(holder.tv_name, student.name);
        TextViewUtils.setText(holder.tv_sex, student.sex);
        Glide.with(mContext).load(student.photo).transform(new GlideCircleTransform(mContext)).placeholder(R.mipmap.usericon).error(R.mipmap.usericon).into(holder.iv_photo);
        return convertView;
    }

    /**
     * 出现过的首字母，按列表顺序。
     */
    @Override
    public Object[] getSections() {
        // Each call scans every row, and getView triggers it twice per row, through both index
        // methods.
        List<String> letters = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) {
            // contains drops repeats, so each letter appears once, in the order it is first seen.
            if (!letters.contains(mDatas.get(i).FirstPinYin)) {
                letters.add(mDatas.get(i).FirstPinYin);
            }
        }
        return letters.toArray();
    }

    /**
     * 第 section 个字母的第一行，没有时为 -1。
     */
    @Override
    public int getPositionForSection(int section) {
        Object[] sections = getSections();
        // An out-of-range section gives -1 rather than throwing.
        if (section < 0 || section >= sections.length) {
            return -1;
        }
        for (int i = 0; i < getCount(); i++) {
            if (sections[section].equals(mDatas.get(i).FirstPinYin)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        Object[] sections = getSections();
        // Returns the index of the row's letter in the sections array, or 0 when none matches.
        for (int i = 0; i < sections.length; i++) {
            if (sections[i].equals(mDatas.get(position).FirstPinYin)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Caches the four child views of a row so getView avoids a findViewById on every bind.
     */
    static class ViewHolder {
        TextView tv_letter;
        ImageView iv_photo;
        TextView tv_name;
        TextView tv_sex;

        ViewHolder(View view) {
            tv_letter = (TextView) view.findViewById(R.id.tv_letter);
            iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_sex = (TextView) view.findViewById(R.id.tv_sex);
        }
    }
}
