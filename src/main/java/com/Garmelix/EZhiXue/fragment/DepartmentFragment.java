/*
 * Shows contact groups in an expandable list with pinned group headers and pull-to-refresh, and
 * caches parent contacts in the local database. The first onCreateView inflates the layout, reads
 * the flag argument, wires the listeners and calls lazyLoad. lazyLoad starts getContactGroup2 only
 * when the fragment is prepared, visible and not yet loaded. That request's response is handled on
 * the UI thread by updateUI2, which appends groups to the shared groups list, hands the list to
 * the adapter and saves rst4 entries as Contact rows. A refresh clears the list and fetches again,
 * and a request counter drops responses from requests that a newer one has replaced.
 */
package com.Garmelix.EZhiXue.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.DemoHelper;
import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ChatActivity;
import com.Garmelix.EZhiXue.activity.ContactDetailActivity;
import com.Garmelix.EZhiXue.activity.ContactQueryActivity;
import com.Garmelix.EZhiXue.adapter.PinnedHeaderExpandableAdapter;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Contact;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Model4;
import com.Garmelix.EZhiXue.bean.Parent;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.PinnedHeaderExpandableListView;
import com.Garmelix.EZhiXue.widget.SwipePinnedHeaderExpandableListViewListener;
import com.Garmelix.EZhiXue.widget.VerticalSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 部门
 */
public class DepartmentFragment extends BaseFragment implements View.OnClickListener,
        ExpandableListView.OnChildClickListener, SwipeRefreshLayout.OnRefreshListener,
        PinnedHeaderExpandableAdapter.OnPhotoClickListener {

    /**
     * Root view cached on the fragment so later onCreateView calls reuse it instead of inflating
     * again.
     */
    private View view;
    private PinnedHeaderExpandableListView explistview;
    private PinnedHeaderExpandableAdapter adapter;
    private VerticalSwipeRefreshLayout swipeRefreshLayout;
    /**
     * Single list shared with the adapter, which is built with this same reference:
     * updateUI/updateUI2 append to it, onRefresh clears it, and onClick sends it to
     * ContactQueryActivity.
     */
    private List<ContactGroup> groups = new ArrayList<>();
    private DbManager db;
    private EditText query;
    /**
     * Read from the "flag" argument and sent unchanged as the "flag" request parameter.
     */
    private String flag;
    // Identifies the latest getContactGroup2 request; older responses are ignored.
    private int requestSeq;

    /**
     * Stores flag in the arguments Bundle rather than a field, so onCreateView reads it from
     * getArguments().
     */
    public static DepartmentFragment newInstance(String flag) {
        DepartmentFragment fragment = new DepartmentFragment();
        Bundle args = new Bundle();
        args.putString("flag", flag);
        fragment.setArguments(args);
        return fragment;
    }

    //标志位，标志已经初始化完成。
    private boolean isPrepared;
    //是否已被加载过一次，第二次就不再去请求数据了
    private boolean mHasLoadedOnce;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Setup and the first lazyLoad run only on the first call; later calls return the cached
        // view with its list and listeners intact.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_department, null);
            query = (EditText) view.findViewById(R.id.query);
            // Not focusable, so a tap reaches onClick and opens ContactQueryActivity instead of
            // starting text entry here.
            query.setFocusable(false);
            Bundle arguments = getArguments();
            if (arguments != null) {
                flag = arguments.getString("flag");
            }
            // Set before lazyLoad so its readiness check can pass. initView must run before
            // initListener, because the listeners attach to the views and adapter that initView
            // creates.
            isPrepared = true;
            db = MyApplication.xdb;
            initView(view);
            initListener();
            lazyLoad();
        }
        // A view can have only one parent, so the cached view is detached from the container it
        // had before being returned again.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    private void initListener() {
        swipeRefreshLayout.setOnRefreshListener(this);
        explistview.setOnChildClickListener(this);
        adapter.setOnPhotoClickListener(this);
        query.setOnClickListener(this);
        explistview.setOnScrollListener(new SwipePinnedHeaderExpandableListViewListener(explistview, swipeRefreshLayout));
    }

    private void initView(View v) {
        swipeRefreshLayout = (VerticalSwipeRefreshLayout) v.findViewById(R.id.swipe_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        explistview = (PinnedHeaderExpandableListView) v.findViewById(R.id.explistview);
        explistview.setHeaderView(getActivity().getLayoutInflater().inflate(R.layout.items_group_head, explistview, false));
        explistview.setChildDivider(new ColorDrawable(getResources().getColor(R.color.colorBackGround)));
        // The adapter receives the groups field itself, so appends to that list are what
        // adapter.setGroups later shows.
        adapter = new PinnedHeaderExpandableAdapter(getActivity(), groups, explistview);
        explistview.setAdapter(adapter);
    }

    @Override
    protected void lazyLoad() {
        // mHasLoadedOnce is set only in updateUI/updateUI2, so a failed or discarded request
        // leaves it false and a later lazyLoad will request again.
        if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
        getContactGroup2();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Compares the logged-in user_id stored in SpUtils with the tapped child's id and blocks
        // chatting with oneself; any other contact opens ChatActivity with that id.
        if (SpUtils.readStringValue(getActivity(), "user_id").equals(groups.get(groupPosition).list.get(childPosition).user_id)) {
            Toast.makeText(getActivity(), "不可和自己聊天吆", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("userId", groups.get(groupPosition).list.get(childPosition).user_id);
            startActivity(intent);
        }
        // Returning true marks the child click as handled.
        return true;
    }

    @Override
    public void onPhotoClickListener(int groupPosition, int childPosition) {
        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
        intent.putExtra("userId", groups.get(groupPosition).list.get(childPosition).user_id);
        startActivity(intent);
    }

    //加载联系人列表
    private void getContactGroup() {
        // Older variant: same URL and parameters as getContactGroup2, but the reply is parsed into
        // Model, passed to updateUI, and no request counter is used.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("flag", flag);
        XutilsHttp.get(getActivity(), GlobalUrl.DEPARTMENT_GROUP_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                swipeRefreshLayout.setRefreshing(false);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI(model.rst1, model.rst3, model.rst4);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends groups from a Model reply. rst1 groups are copied with their member list shared.
     * Each Parent in rst3 becomes an InnerRst named from student_name plus a relation suffix.
     */
    private void updateUI(List<Rst1> rst1, List<Rst3> rst3, List<Parent> rst4) {
        if (rst1 != null && rst1.size() != 0) {
            for (int i = 0; i < rst1.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst1.get(i).name;
                contactGroup.list = rst1.get(i).list;
                groups.add(contactGroup);
            }
        }
        if (rst3 != null && rst3.size() != 0) {
            for (Rst3 tmpRst3 : rst3) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = tmpRst3.name;
                List<InnerRst> innerRsts = new ArrayList<>();
                for (Parent tmpRst : tmpRst3.list) {
                    InnerRst innerRst = new InnerRst();
                    innerRst.user_id = tmpRst.user_id;
                    innerRst.photo = tmpRst.photo;
                    innerRst.sign = tmpRst.sign;
                    String relation = tmpRst.relation;
                    // Relation "1" or "2" adds 爸爸 and "3" or "4" adds 妈妈; for example,
                    // student_name "Li" with relation "4" gives "Li妈妈". Any other relation leaves
                    // name unassigned.
                    if ("1".equals(relation) || "2".equals(relation)) {
                        innerRst.name = tmpRst.student_name + "爸爸";
                    } else if ("3".equals(relation) || "4".equals(relation)) {
                        innerRst.name = tmpRst.student_name + "妈妈";
                    }
                    innerRsts.add(innerRst);
                }
                contactGroup.list = innerRsts;
                groups.add(contactGroup);
            }
        }
        adapter.setGroups(groups);
        mHasLoadedOnce = true;
        // Only entries with a user_id are saved. A DbException on one contact is logged and the
        // loop goes on, and getGroupContactList runs once after the loop, only when rst4 is
        // non-empty.
        if (rst4 != null && rst4.size() != 0) {
            for (Parent parent : rst4) {
                if (parent.user_id != null) {
                    Contact contact = new Contact();
                    contact.photo = parent.photo;
                    contact.user_id = parent.user_id;
                    String relation = parent.relation;
                    if ("1".equals(relation) || "2".equals(relation)) {
                        contact.name = parent.student_name + "爸爸";
                    } else if ("3".equals(relation) || "4".equals(relation)) {
                        contact.name = parent.student_name + "妈妈";
                    }
                    try {
                        db.saveOrUpdate(contact);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            DemoHelper.getInstance().getGroupContactList();
        }
    }

    @Override
    public void onRefresh() {
        // The update methods append rather than replace, so the list is emptied first. Without
        // this, each refresh would duplicate every group. The adapter shows the empty list until
        // the reply arrives.
        groups.clear();
        adapter.setGroups(groups);
        getContactGroup2();
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(getActivity(), ContactQueryActivity.class);
        // groups is never reassigned from the ArrayList created at its declaration, so the cast to
        // ArrayList holds. The current groups are passed for searching.
        intent.putParcelableArrayListExtra("groups", (ArrayList<? extends Parcelable>) groups);
        startActivity(intent);
    }


    //加载联系人列表
    private void getContactGroup2() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(getActivity(), "token"));
        map.put("flag", flag);
        // Each call takes the next number, and the callback keeps its own copy. For example, if
        // refresh runs twice, requests 1 and 2 are in flight, and a late reply to 1 sees
        // requestSeq == 2 and is dropped. Without this check, both replies would append to the
        // cleared list.
        final int seq = ++requestSeq;
        XutilsHttp.get7(getActivity(), GlobalUrl.DEPARTMENT_GROUP_LIST_URL, map, new XutilsHttp.XCallBack2() {
            @Override
            public void onResponse(Model4 model) {
                // The spinner is stopped for every reply, including stale ones, before the
                // activity and sequence checks.
                swipeRefreshLayout.setRefreshing(false);
                Activity activity = getActivity();
                // With the fragment detached there is no activity to post to, so the reply is
                // discarded and mHasLoadedOnce stays false.
                if (activity == null) {
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Checked inside the UI-thread runnable, the same thread on which
                        // onRefresh starts new requests.
                        if (seq != requestSeq) {
                            return;
                        }
                        updateUI2(model.rst1, model.rst3, model.rst4);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Same flow as updateUI, but rst1 and rst3 arrive already as ContactGroup. Each rst3 member is
     * rebuilt as a fresh InnerRst that copies user_id, photo and sign and derives name from
     * student_name and relation. For example, "Wang" with relation "2" becomes "Wang爸爸", while any
     * relation outside "1" to "4" leaves name unassigned.
     */
    private void updateUI2(List<ContactGroup> rst1, List<ContactGroup> rst3, List<Parent> rst4) {
        if (rst1 != null && rst1.size() != 0) {
            for (int i = 0; i < rst1.size(); i++) {
                // A new ContactGroup is built for each rst1 entry, but it shares that entry's
                // member list rather than copying it.
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst1.get(i).name;
                contactGroup.list = rst1.get(i).list;
                groups.add(contactGroup);
            }
        }
        if (rst3 != null && rst3.size() != 0) {
            for (ContactGroup tmpRst3 : rst3) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = tmpRst3.name;
                List<InnerRst> innerRsts = new ArrayList<>();
                for (InnerRst innerRst : tmpRst3.list) {
                    InnerRst tmpinnerRst = new InnerRst();
                    tmpinnerRst.user_id = innerRst.user_id;
                    tmpinnerRst.photo = innerRst.photo;
                    tmpinnerRst.sign = innerRst.sign;
                    String relation = innerRst.relation;
                    if ("1".equals(relation) || "2".equals(relation)) {
                        tmpinnerRst.name = innerRst.student_name + "爸爸";
                    } else if ("3".equals(relation) || "4".equals(relation)) {
                        tmpinnerRst.name = innerRst.student_name + "妈妈";
                    }
                    innerRsts.add(tmpinnerRst);
                }
                contactGroup.list = innerRsts;
                groups.add(contactGroup);
            }
        }
        // Set only after the groups are shown, which marks the initial load done so lazyLoad will
        // not fetch again; onRefresh still can.
        adapter.setGroups(groups);
        mHasLoadedOnce = true;
        // Each rst4 parent with a user_id is written with saveOrUpdate, named by the same relation
        // rule as above. A failed save is logged and skipped.
        if (rst4 != null && rst4.size() != 0) {
            for (Parent parent : rst4) {
                if (parent.user_id != null) {
                    Contact contact = new Contact();
                    contact.photo = parent.photo;
                    contact.user_id = parent.user_id;
                    String relation = parent.relation;
                    if ("1".equals(relation) || "2".equals(relation)) {
                        contact.name = parent.student_name + "爸爸";
                    } else if ("3".equals(relation) || "4".equals(relation)) {
                        contact.name = parent.student_name + "妈妈";
                    }
                    try {
                        db.saveOrUpdate(contact);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Called once after all rows are saved, and only when rst4 had entries.
            DemoHelper.getInstance().getGroupContactList();
        }
    }

}
