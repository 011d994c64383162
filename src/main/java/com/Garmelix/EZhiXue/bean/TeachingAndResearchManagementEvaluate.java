/*
 * Evaluation record for a teaching session, moved between components as a Parcelable.
 * writeToParcel puts its 20 string fields into the Parcel in a fixed order, and the Parcel
 * constructor reads them back in the same order, so the two lists must change together. CREATOR is
 * what the framework calls to rebuild an instance. The type has no field defaults, so an instance
 * made with the no-argument constructor holds only nulls.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TeachingAndResearchManagementEvaluate implements Parcelable {
    public String flag;
    public String sectionName;
    public String room_name;
    public String gradeName;
    public String class_time;
    public String className;
    public String title;
    public String researchId;
    public String userName;
    public String subjectName;
    public String modelName;
    public String photo;
    public String content;
    public String create_time;
    public String enclosure;
    public String isOpen;
    public String createUser;
    public String modelId;
    public String end_time;
    public String start_time;

    public TeachingAndResearchManagementEvaluate() {
    }

    /**
     * Matches writeToParcel field by field. end_time is read before start_time because it was
     * written first, so swapping them in only one method would exchange the two times.
     */
    protected TeachingAndResearchManagementEvaluate(Parcel in) {
        flag = in.readString();
        sectionName = in.readString();
        room_name = in.readString();
        gradeName = in.readString();
        class_time = in.readString();
        className = in.readString();
        title = in.readString();
        researchId = in.readString();
        userName = in.readString();
        subjectName = in.readString();
        modelName = in.readString();
        photo = in.readString();
        content = in.readString();
        create_time = in.readString();
        enclosure = in.readString();
        isOpen = in.readString();
        createUser = in.readString();
        modelId = in.readString();
        end_time = in.readString();
        start_time = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(flag);
        dest.writeString(sectionName);
        dest.writeString(room_name);
        dest.writeString(gradeName);
        dest.writeString(class_time);
        dest.writeString(className);
        dest.writeString(title);
        dest.writeString(researchId);
        dest.writeString(userName);
        dest.writeString(subjectName);
        dest.writeString(modelName);
        dest.writeString(photo);
        dest.writeString(content);
        dest.writeString(create_time);
        dest.writeString(enclosure);
        dest.writeString(isOpen);
        dest.writeString(createUser);
        dest.writeString(modelId);
        dest.writeString(end_time);
        dest.writeString(start_time);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must keep this exact name and stay public static so the framework can find it.
     */
    public static final Creator<TeachingAndResearchManagementEvaluate> CREATOR = new Creator<TeachingAndResearchManagementEvaluate>() {
        @Override
        public TeachingAndResearchManagementEvaluate createFromParcel(Parcel in) {
            return new TeachingAndResearchManagementEvaluate(in);
        }

        @Override
        public TeachingAndResearchManagementEvaluate[] newArray(int size) {
            return new TeachingAndResearchManagementEvaluate[size];
        }
    };
}
