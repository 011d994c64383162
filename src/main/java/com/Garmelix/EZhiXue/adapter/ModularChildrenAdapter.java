/*
 * A BaseAdapter that fills a grid with Module cells, each showing a title and an icon. The icon is
 * found at bind time: the module's image name is lowercased and looked up as a mipmap resource in
 * the app's own package through MyApplication.applicationContext. Cells reuse convertView, with
 * their holder kept in the view's tag.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Module;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

public class ModularChildrenAdapter extends BaseAdapter {
    private Context mContext;
    private List<Module> mDatas;

    public ModularChildrenAdapter(Context context, List<Module> mDatas) {
        this.mDatas = mDatas;
        this.mContext = context;
    }

    public void setDatas(List<Module> datas) {
        this.mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // There is no null check here, so the list must be non-null before the grid asks for its
        // count.
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        MyViewHolder holder = null;
        if (view == null) {
            holder = new MyViewHolder();
            // Inflated with a null parent, so the root's layout parameters are not resolved
            // against the grid.
            view = LayoutInflater.from(mContext).inflate(R.layout.items_modular_children, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.iv_tag = (ImageView) view.findViewById(R.id.iv_tag);
            view.setTag(holder);
        } else {
            holder = (MyViewHolder) view.getTag();
        }
        Module module = mDatas.get(position);
        TextViewUtils.setText(holder.tv_name, module.getTitle());
        // Example: image "Notice" is looked up as the mipmap "notice"; getImage must not return
        // null, because lowerString calls toLowerCase on it.
        holder.iv_tag.setImageResource(getResourceId(lowerString(module.getImage())));
        return view;
    }

    public int getResourceId(String name) {
        // getIdentifier returns 0 when no mipmap has that name.
        return MyApplication.applicationContext.getResources().getIdentifier(name, "mipmap", MyApplication.applicationContext.getPackageName());
    }

    private String lowerString(String s) {
        return s.toLowerCase();
    }

    class MyViewHolder {
        TextView tv_name;
        ImageView iv_tag;
    }
}
