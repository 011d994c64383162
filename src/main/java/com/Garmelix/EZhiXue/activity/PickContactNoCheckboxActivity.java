/*
 * Shows the locally stored contacts as a sorted, indexed list and returns the tapped contact's id
 * under "username". onCreate calls getContactList before creating the adapter. This order matters
 * because contactListToEaseUserList replaces allContacts with a new list, and an adapter built
 * earlier would keep the old empty one. Contacts are read from the xUtils database, mapped to
 * EaseUser by id, name and compressed photo, and then sorted.
 */
package com.Garmelix.EZhiXue.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Contact;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

/**
 * 选择联系人（无checkbox）
 */
@SuppressLint("Registered")
public class PickContactNoCheckboxActivity extends BaseActivity {
	protected EaseContactAdapter contactAdapter;
	/**
	 * Shared database instance taken from the application class when the activity is created.
	 */
	private DbManager db=MyApplication.xdb;
	private List<Contact> contacts = new ArrayList<>();
	private List<EaseUser> allContacts = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_activity_pick_contact_no_checkbox);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setDivider(new ColorDrawable(getResources().getColor(R.color.colorPrimaryBackGround)));//设置分割线颜色
		listView.setDividerHeight(1);//设置分割线高度
		EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		// 获取好友列表
		getContactList();
		contactAdapter = new EaseContactAdapter(this, R.layout.ease_row_contact, allContacts,"");
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(position);
			}
		});
	}

	protected void onListItemClick(int position) {
		// There are no header rows here, so the click position indexes the adapter directly.
		setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getUsername()));
		finish();
	}

	@Override
	public void back(View view) {
		finish();
	}
	/**
	 * 获取联系人列表，从本地获取
	 */
	private void getContactList() {
		try {
			contacts.clear();
			// If findAll throws, contacts stays as the list just cleared, so the screen shows no
			// entries.
			contacts = db.findAll(Contact.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		contactListToEaseUserList();
	}

	/**
	 * 将获取到的联系人列表转化为hyphenate所需的数据类型
	 */
	private void contactListToEaseUserList() {
		allContacts = new ArrayList<>();
		for (Contact contact : contacts) {
			// The contact's user_id becomes the username, which is what onListItemClick returns.
			EaseUser user = new EaseUser(contact.user_id);
			user.setNick(contact.name);
			user.setAvatar(contact.compressPhoto);
			allContacts.add(user);
		}
		// 排序
		sortContactList(allContacts);
	}

	/**
	 * 排序
	 */
	private void sortContactList(List<EaseUser> contactList) {
		Collections.sort(contactList, new Comparator<EaseUser>() {

			@Override
			public int compare(EaseUser lhs, EaseUser rhs) {
				// Same ordering as the group member picker: by nickname within a letter, letters
				// ascending, and "#" last.
				if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
					return lhs.getNick().compareTo(rhs.getNick());
				} else {
					if ("#".equals(lhs.getInitialLetter())) {
						return 1;
					} else if ("#".equals(rhs.getInitialLetter())) {
						return -1;
					}
					return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
				}

			}
		});

	}
}
