/*
 * Message record with type, title, content, read flag, recipient, creator, date, image name and
 * linked id; it has only the default constructor and no methods, so every field starts null until
 * assigned.
 */
package com.Garmelix.EZhiXue.bean;

public class Notify {

        public String message_type;
        public String class_name;
        public String read_flag;
        public String accept_person;
        public String create_date;
        public String img_name;
        public String linked_id;
        public String flag;
        public String pageSign;
        public String pressSign;
        public String id;
        public String createName;
        public String create_user;
        public String message_title;
        public String message_content;

}
