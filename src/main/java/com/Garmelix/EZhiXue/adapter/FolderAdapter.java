/*
 * Backs a PinnedHeaderExpandableListView with a list of FolderInfo groups, each holding FileInfo
 * children, and fills both the normal rows and the pinned header view. The list view asks
 * getHeaderState how to show the pinned header and configureHeader to fill it, and it stores each
 * group's click status in groupStatusMap. A child click goes through onChildClick to handleClick.
 * That method flips the file's selection, recomputes the folder's all-checked flag, stores or
 * removes the file in FileDao, posts an EventBus event and redraws. setFolderInfos replaces the
 * whole data list.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.EventCenter;
import com.Garmelix.EZhiXue.bean.FileDao;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.bean.FolderInfo;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.widget.CheckBox;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FolderAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter, ExpandableListView.OnChildClickListener {

    /**
     * Shared by every callback; replaced as a whole by setFolderInfos.
     */
    private List<FolderInfo> folderInfos;
    private Context context;
    /**
     * Used only to ask whether a group is expanded when working out the header state.
     */
    private PinnedHeaderExpandableListView listView;
    private boolean isPhoto = false;

    /**
     * Maps a group position to the status the list view last stored; groups never set read back as
     * 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public FolderAdapter(Context context, List<FolderInfo> folderInfos, PinnedHeaderExpandableListView listView, boolean isPhoto) {
        this.context = context;
        this.folderInfos = folderInfos;
        this.listView = listView;
        this.isPhoto = isPhoto;
    }
    /**
     * Both id methods return plain positions, so an id names a slot in the list rather than a
     * particular file or folder.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return folderInfos.get(groupPosition).getImages().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder childHolder;
        // Inflates a row only when the list has no view to recycle, and caches the child views in
        // a tag holder so later binds skip findViewById.
        if (convertView == null) {
            childHolder = new ChildViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_child_folder, null);
            childHolder.cb_file = (CheckBox)convertView.findViewById(R.id.cb_file);
            childHolder.iv_cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            childHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            childHolder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            childHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildViewHolder) convertView.getTag();
        }

        FileInfo fileInfo = folderInfos.get(groupPosition).getImages().get(childPosition);
        childHolder.cb_file.setChecked(fileInfo.getIsCheck(),true);
        childHolder.tv_content.setText(fileInfo.getFileName());
        childHolder.tv_size.setText(FileUtil.FormetFileSize(fileInfo.getFileSize()));
        childHolder.tv_time.setText(fileInfo.getTime());

        // The cover comes from one of three paths. In photo mode the file is loaded with a picture
        // placeholder. Video paths are loaded with a video placeholder. Any other file gets an
        // icon resource picked by FileUtil.
        if (isPhoto) {
            Glide.with(context).load(fileInfo.getFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade()
                    .centerCrop()
                    .placeholder(R.mipmap.file_icon_pic)
                    .error(R.mipmap.file_icon_pic)
                    .into(childHolder.iv_cover);
        }  else if (fileInfo.isVideoUrl(fileInfo.getFilePath())){
            Glide.with(context).load(fileInfo.getFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .crossFade()
                    .centerCrop()
                    .placeholder(R.mipmap.file_icon_video)
                    .error(R.mipmap.file_icon_video)
                    .into(new GlideDrawableImageViewTarget(childHolder.iv_cover));
        } else{
            Glide.with(context).load(FileUtil.getFileTypeImageId(context,fileInfo.getFilePath())).fitCenter().into(childHolder.iv_cover);

        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when the folder list is null or empty or the group has no image list, so
        // header logic can call this without its own null checks.
        if (folderInfos!=null&&folderInfos.size()!=0&&folderInfos.get(groupPosition).getImages()!=null){
            return folderInfos.get(groupPosition).getImages().size();
        }else{
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return folderInfos.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return folderInfos.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.items_group_folder, null);
            groupHolder.expanded_menu = (ImageView) convertView.findViewById(R.id.expanded_menu);
            groupHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            groupHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupViewHolder) convertView.getTag();
        }
        FolderInfo folderInfo = folderInfos.get(groupPosition);
        groupHolder.tv_title.setText(folderInfo.getName());
        // A folder with a null or empty image list shows a count of 0.
        if (folderInfo.getImages()!=null&&folderInfo.getImages().size()!=0){
            groupHolder.tv_count.setText(context.getString(R.string.count, folderInfo.getImages().size() + ""));
        }else{
            groupHolder.tv_count.setText(context.getString(R.string.count, 0 + ""));
        }
        // The arrow follows the isExpanded value passed in by the list view, not any stored state.
        groupHolder.expanded_menu.setImageResource(isExpanded ? R.mipmap.ic_arrow_drop_down_grey_700_24dp : R.mipmap.ic_arrow_drop_up_grey_700_24dp);

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * ListView分组样式发生改变的时候会回调此方法
     * 方法返回值决定分组是否能使用自定义view
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        // 0: hidden, 1: visible, 2: pushed up
        final int childCount = getChildrenCount(groupPosition);
        // Cases are tested in order. Take a group of 5 children: childPosition 4 gives 2,
        // childPosition 2 gives 1, and -1 on a collapsed group gives 0. An empty group always
        // gives 0.
        if (childCount == 0) {
            return 0;
        } else if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1 && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 配置分组的样式.
     * @param headerView 自定义的分组样式.
     * @param groupPosition 当前分组的索引.
     * @param childPosition 当前分组的下index最大的child索引.
     * @param alpha 透明度.
     */
    @Override
    public void configureHeader(View headerView, int groupPosition, int childPosition, int alpha) {

        // Does nothing for a missing header view or an empty group, which matches getHeaderState
        // hiding the header when a group has no children.
        if (headerView == null) {
            return;
        }
        final int groupCount = getChildrenCount(groupPosition);
        if(groupCount == 0) {
            return;
        }
        FolderInfo folderInfo = folderInfos.get(groupPosition);
        String groupName = folderInfo.getName();
        ((TextView) headerView.findViewById(R.id.tv_title)).setText(groupName);
        if (folderInfo.getImages()!=null&&folderInfo.getImages().size()!=0){
            ((TextView) headerView.findViewById(R.id.tv_count)).setText(context.getString(R.string.count, folderInfo.getImages().size()+""));
        }else{
            ((TextView) headerView.findViewById(R.id.tv_count)).setText(context.getString(R.string.count, 0+""));
        }


    }

    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // Called by the list view to record a group's status; the adapter itself only stores and
        // returns it.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        return groupStatusMap.get(groupPosition, 0);
    }

    public void setFolderInfos(List<FolderInfo> folderInfos){

        // Swaps the list reference and redraws; stored group statuses are kept even if the
        // positions now mean other folders.
        this.folderInfos = folderInfos;
        notifyDataSetChanged();
    }

    public void handleClick(int groupPosition, int childPosition) {
        // Assumes both positions are valid; a click on an existing child means the group has at
        // least one image.
        FileInfo fileInfo = folderInfos.get(groupPosition).getImages().get(childPosition);
        fileInfo.setIsCheck(!fileInfo.getIsCheck());

        int size = folderInfos.get(groupPosition).getImages().size();
        int count = 0;
        // Sets the folder's checked flag. The first unchecked child clears it and stops the loop;
        // the flag is set only when all children are checked. With 3 children all checked, count
        // reaches 3 on the last child and the folder becomes checked.
        for (int i =0;i<size;i++){
            FileInfo child = folderInfos.get(groupPosition).getImages().get(i);
            if (!child.getIsCheck()){
                folderInfos.get(groupPosition).setIsCheck(false);
                break;
            } else if (child.getIsCheck()){
                if (++count == size){
                    folderInfos.get(groupPosition).setIsCheck(true);
                }
            }
        }
        // Persists using the state just toggled: a newly checked file is inserted and an unchecked
        // one deleted.
        if (fileInfo.getIsCheck()){
            FileDao.insertFile(fileInfo);
        }
        else{
            FileDao.deleteFile(fileInfo);
        }
        EventBus.getDefault().post(new EventCenter<Boolean>(1,isPhoto));


        // Redraws every row so both the child checkbox and the folder state show the change.
        notifyDataSetChanged();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        handleClick(groupPosition,childPosition);
        // Returning true marks the click as handled, so the list view does no default handling for
        // child clicks.
        return true;
    }

    private class ChildViewHolder {
        TextView tv_size;
        TextView tv_time;
        TextView tv_content;
        ImageView iv_cover;
        CheckBox cb_file;
    }

    private class GroupViewHolder {
        TextView tv_title;
        ImageView expanded_menu;
        TextView tv_count;
    }

    /**
     * Loads every stored file and compares file names only, so two files that share a name in
     * different folders both count as checked.
     */
    private boolean isChecked(FileInfo fileInfo) {
        List<FileInfo> fileInfos = FileDao.queryAll();
        if (fileInfos==null||fileInfos.size()==0){
            return false;
        }
        for (FileInfo fileInfo1 : fileInfos) {
            if (fileInfo.getFileName().equals(fileInfo1.getFileName())) {
                return true;
            }
        }
        return false;
    }

}
