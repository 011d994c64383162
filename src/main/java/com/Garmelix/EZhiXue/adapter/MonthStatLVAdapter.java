/*
 * Shows one row per person in a monthly attendance statistics list. The int type picks which list
 * inside the shared Rst object is read: 1 nonList, 2 lateList, 3 leaveList, 4 outSignList, 5
 * appealList. getItemCount sizes the list through the same branches, and onBindViewHolder reads
 * the name, photo and count for the row at that position. Tapping the count label opens a detail
 * screen. Appeal and out-sign records go to it as a Parcelable list, while the other three types
 * are turned into JSON with Gson and sent along with the type number.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.PunchCardAppealRecordDetailActivity;
import com.Garmelix.EZhiXue.activity.PunchCardDetailsActivity;
import com.Garmelix.EZhiXue.activity.PunchCardSignInOutRecordActivity;
import com.Garmelix.EZhiXue.bean.LateList;
import com.Garmelix.EZhiXue.bean.LateListInfo;
import com.Garmelix.EZhiXue.bean.LeaveList;
import com.Garmelix.EZhiXue.bean.LeaveListInfo;
import com.Garmelix.EZhiXue.bean.NonList;
import com.Garmelix.EZhiXue.bean.NonListInfo;
import com.Garmelix.EZhiXue.bean.Parent;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.bean.SignInAppeal;
import com.Garmelix.EZhiXue.bean.SignInOutStat;
import com.Garmelix.EZhiXue.utils.ListUtils;
import com.Garmelix.EZhiXue.widget.GlideCircleTransform;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MonthStatLVAdapter extends RecyclerView.Adapter<MonthStatLVAdapter.ViewHolder> {
    private Context context;
    /**
     * A value outside 1 to 5 matches no branch anywhere, so getItemCount returns 0 and no rows are
     * bound.
     */
    private int type;//type 1未签列表2迟到列表3请假列表4 外出列表5 申述列表
    /**
     * Holds all five lists, and only the one picked by type is read. That list must be non-null,
     * because its size and items are read without checks.
     */
    private Rst rst;
    public MonthStatLVAdapter(Context context, Rst rst, int type) {
        this.context = context;
        this.rst = rst;
        this.type = type;
    }

    @Override
    public MonthStatLVAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_month_stat_lv_detail, parent, false);
        return new MonthStatLVAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // These empty lists are only placeholders; each branch below replaces its own one with the
        // matching list from rst.
        List<NonList> nonlist = new ArrayList<>();
        List<LateList> lateListinfo = new ArrayList<>();
        List<LeaveList> leaveListInfo = new ArrayList<>();
        List<Parent> outSignList = new ArrayList<>();
        List<Rst3> appealList = new ArrayList<>();

        String username = null;
        String photo = null;
        String count = null;

        // Appeal and out-sign entries carry the name and photo themselves. Leave, late and
        // non-sign entries take them from the first record of their inner list, so those inner
        // lists must hold at least one element. The label wraps the count in a prefix and a
        // suffix, so type 2 with count 3 reads 月迟到3次.
        if (type == 5) {
            appealList = rst.appealList;
            username = appealList.get(position).userName;
            photo = appealList.get(position).photo;
            count = "月申诉" + appealList.get(position).count + "次";
        } else if (type == 4) {
            outSignList = rst.outSignList;
            username = outSignList.get(position).userName;
            photo = outSignList.get(position).photo;
            count = "月外出签到" + outSignList.get(position).count + "次";
        } else if (type == 3) {
            leaveListInfo = rst.leaveList;
            username = leaveListInfo.get(position).leaveInfo.get(0).user_name;
            photo = leaveListInfo.get(position).leaveInfo.get(0).photo;
            count = "月请假" + leaveListInfo.get(position).count + "次";
        } else if (type == 2) {
            lateListinfo = rst.lateList;
            username = lateListinfo.get(position).lateListInfo.get(0).user_name;
            photo = lateListinfo.get(position).lateListInfo.get(0).photo;
            count = "月迟到" + lateListinfo.get(position).count + "次";
        } else if (type == 1) {
            nonlist = rst.nonList;
            username = nonlist.get(position).nonListInfo.get(0).user_name;
            photo = nonlist.get(position).nonListInfo.get(0).photo;
            count = "月未签" + nonlist.get(position).count + "次";
        }

        holder.tvName.setText(username);
        // The usericon drawable is shown while the photo loads and again if loading fails, and the
        // loaded image is cropped to a circle.
        Glide.with(context).load(photo)
                .placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(context))
                .into(holder.circleImageView);
        holder.tvRightCount.setText(count);

        // The listener captures the position from this bind, and it re-reads the matching list
        // from rst on each tap instead of using the locals above.
        holder.tvRightCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<NonList> nonlist = new ArrayList<>();
                List<LateList> lateListinfo = new ArrayList<>();
                List<LeaveList> leaveListInfo = new ArrayList<>();
                List<Parent> outSignList = new ArrayList<>();
                List<Rst3> appealList = new ArrayList<>();
                Gson mGson = new Gson();
                // Each branch opens its detail screen only when that row's record list is
                // non-empty, so a tap on a person with no records does nothing.
                if (type == 5) {
                    appealList = rst.appealList;
                    List<SignInAppeal> appealInfo = appealList.get(position).appealInfo;
                    if (!ListUtils.isEmpty(appealInfo)) {
                        Intent intent = new Intent(MonthStatLVAdapter.this.context, PunchCardAppealRecordDetailActivity.class);
                        // The cast needs the bean's list to be an ArrayList whose items implement
                        // Parcelable. The list is sent under the key signInAppeals.
                        intent.putParcelableArrayListExtra("signInAppeals", (ArrayList<? extends Parcelable>) appealInfo);
                        MonthStatLVAdapter.this.context.startActivity(intent);
                    }
                } else if (type == 4) {
                    outSignList = rst.outSignList;
                    List<SignInOutStat> outSign = outSignList.get(position).outSignInfo;
                    if (!ListUtils.isEmpty(outSign)) {
                        Intent intent = new Intent(MonthStatLVAdapter.this.context, PunchCardSignInOutRecordActivity.class);
                        // Sent the same way as appeals, under the key signInOuts.
                        intent.putParcelableArrayListExtra("signInOuts", (ArrayList<? extends Parcelable>) outSign);
                        MonthStatLVAdapter.this.context.startActivity(intent);
                    }
                } else if (type == 3) {
                    leaveListInfo = rst.leaveList;
                    List<LeaveListInfo> leaveInfo = leaveListInfo.get(position).leaveInfo;
                    if (!ListUtils.isEmpty(leaveInfo)) {
                        Intent intent = new Intent(MonthStatLVAdapter.this.context, PunchCardDetailsActivity.class);
                        // Leave, late and non-sign records all open the same detail screen. Each
                        // sends a JSON string under list together with the type number, so that
                        // screen can tell which record shape it received.
                        intent.putExtra("list", mGson.toJson(leaveInfo));
                        intent.putExtra("type", type);
                        MonthStatLVAdapter.this.context.startActivity(intent);
                    }
                } else if (type == 2) {
                    lateListinfo = rst.lateList;
                    List<LateListInfo> lateInfo = lateListinfo.get(position).lateListInfo;
                    if (!ListUtils.isEmpty(lateInfo)) {
                        Intent intent = new Intent(MonthStatLVAdapter.this.context, PunchCardDetailsActivity.class);
                        intent.putExtra("list", mGson.toJson(lateInfo));
                        intent.putExtra("type", type);
                        MonthStatLVAdapter.this.context.startActivity(intent);
                    }
                } else if (type == 1) {
                    nonlist = rst.nonList;
                    List<NonListInfo> none = nonlist.get(position).nonListInfo;
                    if (!ListUtils.isEmpty(none)) {
                        Intent intent = new Intent(MonthStatLVAdapter.this.context, PunchCardDetailsActivity.class);
                        intent.putExtra("list", mGson.toJson(none));
                        intent.putExtra("type", type);
                        MonthStatLVAdapter.this.context.startActivity(intent);
                    }
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        // Mirrors the branches in onBindViewHolder, so the row count always matches the list that
        // is bound.
        int size = 0;
        if (type == 5) {
            size = rst.appealList.size();
        } else if (type == 4) {
            size = rst.outSignList.size();
        } else if (type == 3) {
            size = rst.leaveList.size();
        } else if (type == 2) {
            size = rst.lateList.size();
        } else if (type == 1) {
            size = rst.nonList.size();
        }
        return size;
    }

    /**
     * Holds the avatar, the name and the count label of one row; the count label is also the tap
     * target for details.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView circleImageView;
        private TextView tvRightCount, tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            circleImageView = (ImageView) itemView.findViewById(R.id.civ_head);
            tvRightCount = (TextView) itemView.findViewById(R.id.tv_right_count);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }
}
