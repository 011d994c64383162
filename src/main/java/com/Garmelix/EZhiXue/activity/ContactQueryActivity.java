/*
 * Takes the contact groups passed in the "groups" extra and gives them, under the same key, to a
 * ContactListFragment that it adds to the container. All search and list behavior lives in that
 * fragment; the activity only forwards the data.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.os.Parcelable;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.fragment.ContactListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系人搜索页面
 */
public class ContactQueryActivity extends BaseActivity{

    private List<ContactGroup> groups;
    private ContactListFragment contactListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactquery);
        groups = getIntent().getParcelableArrayListExtra("groups");
        contactListFragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        // The cast is needed because putParcelableArrayList takes an ArrayList, while the field is
        // typed as List.
        bundle.putParcelableArrayList("groups",(ArrayList<? extends Parcelable>) groups);
        contactListFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.container,contactListFragment).commit();
    }
}
