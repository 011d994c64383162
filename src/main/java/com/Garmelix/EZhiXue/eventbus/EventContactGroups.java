/*
 * Carries a list of contact groups, with their checked states, as an event payload; the list is
 * held exactly as given.
 */
package com.Garmelix.EZhiXue.eventbus;

import com.Garmelix.EZhiXue.bean.ContactGroup;

import java.util.List;

/**
 * 分享模式下选择联系人后发出的事件，带着当前的通讯录分组（含勾选状态）
 */
public class EventContactGroups {
    public List<ContactGroup> contactGroups;

    public EventContactGroups(List<ContactGroup> contactGroups) {
        this.contactGroups = contactGroups;
    }
}
