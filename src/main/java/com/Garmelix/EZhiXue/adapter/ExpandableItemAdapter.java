/*
 * Shows a two-level list of header rows (SubItem) and file rows (FileInfo) through
 * BaseMultiItemQuickAdapter, and the isPhoto flag given at construction picks the file-row layout
 * and how covers load. Tapping a header expands or collapses it at its current adapter position.
 * Tapping a file row flips its selection, adds the file to FileDao or removes it, and posts an
 * EventCenter on the default EventBus.
 */
package com.Garmelix.EZhiXue.adapter;

import android.view.View;
import android.widget.ImageView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.EventCenter;
import com.Garmelix.EZhiXue.bean.FileDao;
import com.Garmelix.EZhiXue.bean.FileInfo;
import com.Garmelix.EZhiXue.bean.SubItem;
import com.Garmelix.EZhiXue.utils.FileUtil;
import com.Garmelix.EZhiXue.widget.CheckBox;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
	/**
	 * View-type keys that convert switches on; a HEAD item must be a SubItem and a CONTENT item a
	 * FileInfo, or the casts in convert throw.
	 */
	public static final int HEAD = 0;
	public static final int CONTENT = 1;
	private boolean isPhoto = false;

	public ExpandableItemAdapter(List<MultiItemEntity> data, boolean isPhoto) {
		super(data);
		this.isPhoto = isPhoto;
		addItemType(HEAD, R.layout.item_head);
		// The content layout is registered once here, so photo mode cannot be switched on an
		// existing adapter.
		if(isPhoto){
			addItemType(CONTENT, R.layout.item_content_photo);
		} else{
			addItemType(CONTENT, R.layout.item_content);
		}

	}

	@Override
	protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
		switch (helper.getItemViewType()) {
			case HEAD:
				final SubItem subItem = (SubItem) item;
				// A null or empty child list shows a count of 0; a header with 3 sub-items fills
				// the count string with "3".
				if (subItem.getSubItems() == null || subItem.getSubItems().size() == 0) {
					helper.setText(R.id.tv_count, mContext.getString(R.string.count, 0 + ""));
				} else
					helper.setText(R.id.tv_count, mContext.getString(R.string.count, subItem.getSubItems().size() + ""));
				helper.setText(R.id.tv_title, subItem.getTitle());
				helper.setImageResource(R.id.expanded_menu, subItem.isExpanded() ? R.mipmap.ic_arrow_drop_down_grey_700_24dp : R.mipmap.ic_arrow_drop_up_grey_700_24dp);
				helper.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// The position is read when the click happens, not when the row was bound,
						// so it stays correct after expand or collapse shifts the rows above.
						int pos=helper.getAdapterPosition();

						if (subItem.isExpanded()) {
							collapse(pos);
						} else {
							expand(pos);
						}

					}
				});
				break;
			case CONTENT:
				final  FileInfo fileInfo = (FileInfo) item;
				helper.setText(R.id.tv_content, fileInfo.getFileName())
						.setText(R.id.tv_size, FileUtil.FormetFileSize(fileInfo.getFileSize()))
						.setText(R.id.tv_time, fileInfo.getTime());
				((CheckBox) helper.getView(R.id.cb_file)).setChecked(fileInfo.getIsCheck(), false);
				// Photo rows load the file itself as the cover; other rows load an icon resource
				// that FileUtil picks from the file path.
				if (isPhoto) {
					Glide.with(mContext).load(fileInfo.getFilePath()).into((ImageView) helper.getView(R.id.iv_cover));

				} else {
					Glide.with(mContext).load(FileUtil.getFileTypeImageId(mContext,fileInfo.getFilePath())).fitCenter().into((ImageView) helper.getView(R.id.iv_cover));

				}
				helper.itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In photo mode each tap flips the file's isPhoto flag; otherwise the flag
						// is forced to false.
						if (isPhoto) {
							boolean isSelect = fileInfo.getIsPhoto();
							fileInfo.setIsPhoto(!isSelect);
						} else {
							fileInfo.setIsPhoto(false);
						}

						// An unchecked file is inserted into FileDao and checked; a checked one is
						// deleted and unchecked. The model flag changes after the DAO call, so the
						// next bind shows the new state.
						if (!fileInfo.getIsCheck()) {
							FileDao.insertFile(fileInfo);
							((CheckBox) helper.getView(R.id.cb_file)).setChecked(true, true);
							fileInfo.setIsCheck(true);
						} else {
							FileDao.deleteFile(fileInfo);
							((CheckBox) helper.getView(R.id.cb_file)).setChecked(false, true);
							fileInfo.setIsCheck(false);
						}
						// Posted after every tap, whichever branch ran, with code 1 and the photo
						// flag.
						EventBus.getDefault().post(new EventCenter<Boolean>(1,isPhoto));
					}
				});
				break;
			default:
				break;
		}
	}
}
