/*
 * Binds one row per class record inside a patrol entry and picks a read-only or an editable layout
 * from the record's flag. Read-only rows show the stored remark or a placeholder, a nested list of
 * replies, and a picture grid that opens PictureBrowseActivity. Editable rows write typed text
 * back into the record's remark and show a length counter. They also pass picture preview, delete
 * and add actions and reply selections to host callbacks, each tagged with the row's position, so
 * the host can tell which record to change.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PictureBrowseActivity;
import com.Garmelix.EZhiXue.bean.LunchProjectTeacherPatrolClass;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LunchProjectTeacherPatrolContactAdapter extends RecyclerView.Adapter<LunchProjectTeacherPatrolContactAdapter.MyViewHolder> {
    /**
     * Backing list of class records, held by reference. Editable rows write their remark straight
     * into these objects, so the host reads edited text from the same list it passed in.
     */
    private List<LunchProjectTeacherPatrolClass> mDatas;

    private Context mContext;

    private OnItemClickListener onItemClickListener = null;
    /**
     * The preview, delete and add callbacks are called without a null check from editable rows, so
     * they must be set before those rows are tapped. The select and empty-grid listeners are
     * null-checked and optional.
     */
    private OnPreImageCallback onPreImageCallback = null;
    private OnDeleteImageCallback onDeleteImageCallback = null;
    private OnAddImageCallback onAddImageCallback = null;
    private OnSelectItemClickListener onSelectItemClickListener = null;

    /**
     * Intent extra keys for the tapped picture index and the URL array sent to the browse screen.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    public LunchProjectTeacherPatrolContactAdapter(Context context, List<LunchProjectTeacherPatrolClass>
            list) {
        this.mDatas = list;
        mContext = context;
    }

    @Override
    public LunchProjectTeacherPatrolContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(mContext).inflate(R.layout
                .items_lunch_project_teacher_patrol_contact, parent, false);
        LunchProjectTeacherPatrolContactAdapter.MyViewHolder holder = new LunchProjectTeacherPatrolContactAdapter.MyViewHolder(layout);
        return holder;

    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,final int position) {
        //将位置与holder绑定
        holder.itemView.setTag(position);
        // Keeps this holder out of the reuse pool, so the editor state, grid adapter and reply
        // list set up for one record are not shown for another.
        holder.setIsRecyclable(false);
        final LunchProjectTeacherPatrolClass lunchProjectTeacherPatrolClass = mDatas.get(position);
        holder.tv_class.setText(lunchProjectTeacherPatrolClass.className);
        // Only the exact string "1" selects read-only mode; any other flag, including null, takes
        // the editable branch. For example, flag "1" with an empty remark shows the placeholder
        // text in a disabled editor.
        if("1".equals(lunchProjectTeacherPatrolClass.flag)){
            if(TextUtils.isEmpty(lunchProjectTeacherPatrolClass.remark)){
                holder.et_content.setText("暂无巡检情况说明");
            }else {
                holder.et_content.setText(lunchProjectTeacherPatrolClass.remark);
            }
            // The text cannot change here, so the length counter and tv_line are hidden.
            holder.et_content.setEnabled(false);
            holder.tv_line.setVisibility(View.GONE);
            holder.tv_size.setVisibility(View.GONE);
            //辅导员或者老师回复内容
            if(lunchProjectTeacherPatrolClass.lunchProjectContactList!=null
                    &&lunchProjectTeacherPatrolClass.lunchProjectContactList.size()>0){
                // When replies exist, they get their own vertical list with a fresh adapter.
                // Without replies, rl_msg and tv_line2 are hidden, so the row shows no empty reply
                // block.
                holder.rl_msg.setVisibility(View.VISIBLE);
                holder.tv_line2.setVisibility(View.VISIBLE);
                FullyLinearLayoutManager layoutManager = new
                        FullyLinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_contact.setLayoutManager(layoutManager);
                holder.rv_contact.setHasFixedSize(true);
                LunchProjectTeacherPatrolContactPresentAdapter adapter = new
                        LunchProjectTeacherPatrolContactPresentAdapter(mContext,lunchProjectTeacherPatrolClass.lunchProjectContactList);
                holder.rv_contact.setAdapter(adapter);
            }else {
                holder.rl_msg.setVisibility(View.GONE);
                holder.tv_line2.setVisibility(View.GONE);
            }
            if(lunchProjectTeacherPatrolClass.enclosure!=null&&lunchProjectTeacherPatrolClass.enclosure.size() > 0){
                // Copies the URLs into an array for the browse intent, e.g. three stored URLs give
                // a three-element array. The same list goes to the grid, and the cast needs
                // enclosure to be an ArrayList at runtime.
                final String[] urls = lunchProjectTeacherPatrolClass.enclosure.toArray(new
                        String[lunchProjectTeacherPatrolClass.enclosure.size()]);
                holder.noScrollGridView.setAdapter(new LunchProjectPictureGridAdapter(mContext, (ArrayList) lunchProjectTeacherPatrolClass.enclosure));
                // Returns true, consuming the touch, only when an empty-area listener is set; it
                // gets this holder and the record's row position.
                holder.noScrollGridView.setOnTouchInvalidPositionListener(
                        new NoScrollGridView.OnTouchInvalidPositionListener() {
                            @Override
                            public boolean onTouchInvalidPosition(int motionEvent) {
                                if (onEmptyGridViewClickListener != null) {
                                    onEmptyGridViewClickListener.onEmptyGridViewClickListener(holder,
                                            position);
                                    return true;
                                }
                                return false;
                            }
                        });
                holder.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        // Here position is the tapped picture's index, not the row. Tapping the
                        // first of three pictures sends index 0 with all three URLs.
                        Intent intent = new Intent(mContext, PictureBrowseActivity.class);
                        intent.putExtra(EXTRA_IMAGE_INDEX, position);
                        intent.putExtra("storageSite",
                                FileGlobalUtils.FILE_LUNCH_PROJECT_IMAGE_SAVE);
                        Bundle mBundle = new Bundle();
                        mBundle.putStringArray(EXTRA_IMAGE_URLS, urls);
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);

                    }
                });
            }
        }else {
            // Editable mode shows the counter and tv_line. A stored remark is filled in before the
            // watcher below is attached, so this first fill on a fresh holder is not written back
            // through it.
            holder.tv_line.setVisibility(View.VISIBLE);
            holder.tv_size.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(lunchProjectTeacherPatrolClass.remark)){
                holder.et_content.setText(lunchProjectTeacherPatrolClass.remark);
            }

            holder.et_content.setEnabled(true);
            // Typing writes straight into the bean's remark, so the data list always holds the
            // current text. The counter shows length against 240, e.g. 12 characters gives
            // "12/240". Clearing the field empties the remark and sets the counter to "0/240".
            holder.et_content.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if(s != null){
                        lunchProjectTeacherPatrolClass.remark = s.toString();
                        holder.tv_size.setText(s.toString().length()+"/240");
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // The cast needs enclosure to be an ArrayList or null at runtime. The picture adapter
            // gets a max count of 2, and the grid is laid out in 5 columns.
            final PictureGridGroupEnclosureAdapter adapter = new PictureGridGroupEnclosureAdapter(
                    mContext,
                    (ArrayList) lunchProjectTeacherPatrolClass.enclosure);
            adapter.setMaxCount(2);
            holder.noScrollGridView.setAdapter(adapter);
            holder.noScrollGridView.setNumColumns(5);
            holder.noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                    // pos is the picture's index inside this row's grid. For example, tapping the
                    // second picture of row 3 sends parentPos 3 and pos 1.
                    onPreImageCallback.onPreImage(holder, position, pos);
                }
            });
            adapter.setDeleteImageCallBack(new PictureGridGroupEnclosureAdapter.DeleteImageCallBack() {
                @Override
                public void deleteImageCallBack(int pos) {
                    // Delete reports the row and the picture index chosen in the picture adapter;
                    // the list itself is changed only by whoever handles the callback.
                    onDeleteImageCallback.onDeleteImage(holder, position, pos);
                }
            });
            adapter.setAddImageCallBack(new PictureGridGroupEnclosureAdapter.addImageCallBack() {
                @Override
                public void addImageCallBack() {
                    // Add carries only the row position and no picture index.
                    onAddImageCallback.onAddImage(holder, position);
                }
            });
            // This is the same reply block as in read-only mode, but here taps on replies are
            // forwarded to the host.
            if(lunchProjectTeacherPatrolClass.lunchProjectContactList!=null
                    &&lunchProjectTeacherPatrolClass.lunchProjectContactList.size()>0){
                holder.rl_msg.setVisibility(View.VISIBLE);
                holder.tv_line2.setVisibility(View.VISIBLE);
                FullyLinearLayoutManager layoutManager = new
                        FullyLinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                holder.rv_contact.setLayoutManager(layoutManager);
                holder.rv_contact.setHasFixedSize(true);
                LunchProjectTeacherPatrolContactPresentAdapter adapter2 = new
                        LunchProjectTeacherPatrolContactPresentAdapter(mContext,lunchProjectTeacherPatrolClass.lunchProjectContactList);
                holder.rv_contact.setAdapter(adapter2);
                adapter2.setOnSelectItemClickListener(new LunchProjectTeacherPatrolContactPresentAdapter.OnSelectItemClickListener() {
                    @Override
                    public void onSelectItemClick(View view, int position2) {
                        if (onSelectItemClickListener != null) {
                            onSelectItemClickListener.onSelectItemClick(view, position, position2);
                        }
                    }
                });
            }else {
                holder.rl_msg.setVisibility(View.GONE);
                holder.tv_line2.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * Replaces the list reference and rebinds all rows. Remark edits already typed stay in the
     * objects of whichever list they were made in.
     */
    public void setDatas(List<LunchProjectTeacherPatrolClass> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPreImageCallback(OnPreImageCallback onPreImageCallback) {
        this.onPreImageCallback = onPreImageCallback;
    }

    public void setOnDeleteImageCallback(OnDeleteImageCallback onDeleteImageCallback) {
        this.onDeleteImageCallback = onDeleteImageCallback;
    }

    public void setOnAddImageCallback(OnAddImageCallback onAddImageCallback) {
        this.onAddImageCallback = onAddImageCallback;
    }

    private OnEmptyGridViewClickListener onEmptyGridViewClickListener;

    public void setOnEmptyGridViewClickListener(OnEmptyGridViewClickListener onEmptyGridViewClickListener) {
        this.onEmptyGridViewClickListener = onEmptyGridViewClickListener;
    }

    /**
     * Views are looked up once from the items_lunch_project_teacher_patrol_contact layout. tv_line
     * and tv_size are shown only in editable rows, and rl_msg and tv_line2 only when the record
     * has replies.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rl_item;
        TextView tv_class;
        RelativeLayout rl_content;
        TextView tv_line;
        TextView tv_size;
        EmojiEditText et_content;
        RelativeLayout rl_msg;
        TextView tv_line2;
        NoScrollGridView noScrollGridView ;
        NoScrollRecyclerView rv_contact;


        public MyViewHolder(View view) {
            super(view);
            rl_item = (RelativeLayout) view.findViewById(R.id.rl_item);
            tv_class = (TextView)view.findViewById(R.id.tv_class);
            rl_content = (RelativeLayout)view.findViewById(R.id.rl_content);
            et_content = (EmojiEditText) view.findViewById(R.id.et_content);
            noScrollGridView = (NoScrollGridView) view.findViewById(R.id.noScrollgridview);
            rv_contact = (NoScrollRecyclerView)view.findViewById(R.id.rv_contact);
            tv_line = (TextView)view.findViewById(R.id.tv_line);
            tv_size = (TextView)view.findViewById(R.id.tv_size);
            rl_msg = (RelativeLayout)view.findViewById(R.id.rl_msg);
            tv_line2 = (TextView)view.findViewById(R.id.tv_line2);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * parentPos is the class row; pos is the picture index inside that row's grid.
     */
    public interface OnPreImageCallback {
        void onPreImage(LunchProjectTeacherPatrolContactAdapter.MyViewHolder holder, int parentPos,
                        int pos);
    }

    public void setOnSelectItemClickListener(LunchProjectTeacherPatrolContactAdapter.OnSelectItemClickListener onSelectItemClickListener) {
        this.onSelectItemClickListener = onSelectItemClickListener;
    }

    /**
     * Raised from the picture adapter's delete action with the row and the picture index.
     */
    public interface OnDeleteImageCallback {
        void onDeleteImage(LunchProjectTeacherPatrolContactAdapter.MyViewHolder holder,
                           int parentPos, int pos);
    }

    public interface OnAddImageCallback {
        void onAddImage(LunchProjectTeacherPatrolContactAdapter.MyViewHolder holder, int
                parentPos);
    }

    /**
     * position is the class row; position2 is the reply row inside it.
     */
    public interface OnSelectItemClickListener {
        void onSelectItemClick(View view, int position, int position2);
    }

    /**
     * Only read-only rows that have pictures register the touch listener that raises this.
     */
    public interface OnEmptyGridViewClickListener {
        void onEmptyGridViewClickListener(LunchProjectTeacherPatrolContactAdapter.MyViewHolder holder, int parentPos);
    }
}
