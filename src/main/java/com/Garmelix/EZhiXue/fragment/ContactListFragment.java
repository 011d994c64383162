/*
 * Searches the contact groups passed in the arguments while the user types, matching by name or by
 * the namePY field and listing each matching contact once. Every edit of the query box reruns
 * query, which rebuilds the shared results list in place and refreshes the ArrayAdapter built on
 * it. Tapping a row opens ChatActivity for that user, unless the id equals the one SpUtils stores
 * under "user_id". Tapping a photo opens ContactDetailActivity, and the back area finishes the
 * activity.
 */
package com.Garmelix.EZhiXue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.activity.ChatActivity;
import com.Garmelix.EZhiXue.activity.ContactDetailActivity;
import com.Garmelix.EZhiXue.base.BaseFragment;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.GlideCircleTransform;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索：在部门通讯录（参数 groups）中按姓名查找联系人，点击发起聊天，点击头像查看详情
 */
public class ContactListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * This is the parcelable list from the arguments. If it is null, every search returns nothing.
     */
    private List<ContactGroup> groups;
    /**
     * Shared with the adapter, so it is only cleared and appended to, never reassigned.
     */
    private List<InnerRst> results = new ArrayList<>();
    private ArrayAdapter<InnerRst> adapter;
    private EditText et_query;
    private TextView tv_empty;
    private RelativeLayout rl_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);
        groups = getArguments().getParcelableArrayList("groups");
        rl_back = (RelativeLayout) view.findViewById(R.id.leftlayout);
        ((TextView) view.findViewById(R.id.titleName)).setText("搜索联系人");
        et_query = (EditText) view.findViewById(R.id.et_query);
        tv_empty = (TextView) view.findViewById(R.id.tv_empty);
        ListView lv_contact = (ListView) view.findViewById(R.id.lv_contact);
        // Resource id 0 is passed because getView inflates its own row layout and never uses the
        // default one.
        adapter = new ArrayAdapter<InnerRst>(getActivity(), 0, results) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Rows are recycled. A non-null convertView is reused, and only its text, photo
                // and click listener are reset.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.items_child_contact, parent, false);
                }
                final InnerRst innerRst = getItem(position);
                ((TextView) convertView.findViewById(R.id.tv_name)).setText(innerRst.name);
                ((TextView) convertView.findViewById(R.id.tv_sign)).setText(innerRst.sign);
                ImageView iv_photo = (ImageView) convertView.findViewById(R.id.iv_photo);
                // The default avatar shows while the photo loads and replaces it if the load
                // fails.
                Glide.with(getContext()).load(innerRst.photo).placeholder(R.mipmap.default_avatar).error(R.mipmap.default_avatar)
                        .transform(new GlideCircleTransform(getContext())).into(iv_photo);
                // The listener is set on every bind, so a recycled row opens the contact it
                // currently shows, captured in the final innerRst.
                iv_photo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ContactDetailActivity.class);
                        intent.putExtra("userId", innerRst.user_id);
                        startActivity(intent);
                    }
                });
                return convertView;
            }
        };
        lv_contact.setAdapter(adapter);
        lv_contact.setOnItemClickListener(this);
        rl_back.setOnClickListener(this);
        et_query.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so a query of only spaces counts as empty and clears the
                // list.
                query(s.toString().trim());
            }
        });
        return view;
    }

    /**
     * 按姓名（或拼音）查找，同一联系人在多个部门中只列一次
     */
    private void query(String key) {
        results.clear();
        // An empty key yields no results rather than every contact.
        if (key.length() != 0 && groups != null) {
            for (ContactGroup group : groups) {
                if (group.list == null) {
                    continue;
                }
                for (InnerRst innerRst : group.list) {
                    // Names match as case-sensitive substrings. namePY is compared with both sides
                    // lowercased, so "zs" and "ZS" find the same entry.
                    boolean match = (innerRst.name != null && innerRst.name.contains(key))
                            || (innerRst.namePY != null && innerRst.namePY.toLowerCase().contains(key.toLowerCase()));
                    // Entries without a user_id are left out. results.contains uses
                    // InnerRst.equals, so a contact listed in two groups appears once only when
                    // those entries compare equal.
                    if (match && innerRst.user_id != null && !results.contains(innerRst)) {
                        results.add(innerRst);
                    }
                }
            }
        }
        adapter.notifyDataSetChanged();
        // The empty hint shows only for a non-empty query with no matches, not for a blank box.
        tv_empty.setVisibility(key.length() != 0 && results.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // results backs the adapter and the list has no header rows, so the position maps straight
        // to the tapped contact.
        InnerRst innerRst = results.get(position);
        // Comparing against the stored id stops the user from opening a chat with themselves.
        if (SpUtils.readStringValue(getActivity(), "user_id").equals(innerRst.user_id)) {
            Toast.makeText(getActivity(), "不可和自己聊天吆", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(getActivity(), ChatActivity.class);
            intent.putExtra("userId", innerRst.user_id);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back area is registered with this listener, so any click here finishes the
        // activity.
        getActivity().finish();
    }
}
