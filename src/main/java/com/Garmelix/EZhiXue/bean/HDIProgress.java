/*
 * Holds one hazard record as text fields covering its creation, assignment, handling, feedback and
 * confirmation. It also holds six Attachment lists, split by photo, audio and video and by whether
 * they came with the inspection or with the reply.
 */
package com.Garmelix.EZhiXue.bean;

import java.util.List;

public class HDIProgress {
    /**
     * <row>
     * <confirm_reason_type/>
     * <handel_time/>
     * <feedback_content/>
     * <assignor_user>4p001</assignor_user>
     * <assignor_userName/>
     * <id>53</id>
     * <feedback_time/>
     * <create_time>2018-10-10 15:20:45</create_time>
     * <create_user>4p001</create_user>
     * <danger_describe>平面</danger_describe>
     * <confirm_time/>
     * <motion_userName/>
     * <state>1</state>
     */
    public String confirm_time;
    public String feedback_userName;
    public String handel_time;
    public String danger_typeName;
    public String feedback_content;
    public String assignor_user;
    public String assignor_userName;
    public String id;
    public String confirm_reason_type;
    public String feedback_time;
    public String create_time;
    public String create_user;
    /**
     * Grade code; danger_gradeName beside it carries the matching display name.
     */
    public String danger_grade;//隐患等级
    public String danger_gradeName;//隐患等级名称
    public String danger_describe;
    public String confirm_userName;
    public String state;

    /**
     * The inspection lists come first; the three Feedback lists hold the reply's media.
     */
    public List<Attachment> picAttachment;//巡检照片
    public List<Attachment> audioAttachment;//巡检录音
    public List<Attachment> videoAttachment;//巡检视频

    public List<Attachment> picFeedbackAttachment;//回复照片
    public List<Attachment> audioFeedbackAttachment;//回复录音
    public List<Attachment> videoFeedbackAttachment;//回复视频

}
