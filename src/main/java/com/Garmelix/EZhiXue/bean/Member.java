/*
 * Represents a group member with id, name, photo and owner flag, plugged into BaseIndexPinyinBean
 * through its overrides. getTarget hands over the name, and isTop drives both isNeedToPinyin and
 * isShowSuspension, so a top member answers false to both and every other member answers true.
 */
package com.Garmelix.EZhiXue.bean;

public class Member extends BaseIndexPinyinBean{
    public String user_id;
    public String name;
    public String photo;
    public boolean isTop;//是否是最上面的 不需要被转化成拼音的
    public boolean isOwner;

    @Override
    public String getTarget() {
        return name;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Returns this so a member can be flagged inline, as in new Member().setTop(true).
     */
    public Member setTop(boolean top) {
        isTop = top;
        return this;
    }

    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    @Override
    public String toString() {
        return "Member{" +
                "user_id='" + user_id + '\'' +
                ", name='" + name + '\'' +
                ", photo='" + photo + '\'' +
                ", isTop=" + isTop +
                ", isOwner=" + isOwner +
                '}';
    }
}
