/*
 * Holds one mail message as strings: recipients, content, creation time and user, enclosure, mode,
 * ids, subject and read state. It also holds lists of receiver details and attachments, and listR,
 * which holds further MailInfo objects, so messages can nest to any depth.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class MailInfo {
    public String accept_person;
    public String accept_personName;
    public String content;
    public String create_time;
    public String create_user;
    public String enclosure;
    public String id;
    public String mode;
    public String parentId;
    public String theId;
    public String theme;
    public String readState;
    public String userName;

    public List<EmailReceiverInfo> listAcceptPersonInfo;
    public List<MailInfo> listR;
    public List<FileAttachment> enclosureList;
}
