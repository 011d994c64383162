/*
 * Holds twelve public string fields and makes them Parcelable. images is kept as a single string
 * rather than a list. writeToParcel and the Parcel constructor share one field order, and that
 * order alone maps parcel values back to fields.
 */
package com.Garmelix.EZhiXue.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkReport implements Parcelable {

    public String type;
    public String planed;
    public String planing;
    public String another;
    public String images;
    public String reportName;
    public String reportPhoto;
    public String context;
    public String visitName;
    public String visitDepartment;
    public String visitContext;
    public String visitResult;

    /**
     * Leaves all fields null. Each can still be written as is, since Parcel strings may be null.
     */
    public WorkReport() {
    }

    /**
     * Reads must follow the write order in writeToParcel field for field. Inserting a field in
     * only one of the two methods shifts every later value.
     */
    protected WorkReport(Parcel in) {
        type = in.readString();
        planed = in.readString();
        planing = in.readString();
        another = in.readString();
        images = in.readString();
        reportName = in.readString();
        reportPhoto = in.readString();
        context = in.readString();
        visitName = in.readString();
        visitDepartment = in.readString();
        visitContext = in.readString();
        visitResult = in.readString();
    }

    public static final Creator<WorkReport> CREATOR = new Creator<WorkReport>() {
        @Override
        public WorkReport createFromParcel(Parcel in) {
            return new WorkReport(in);
        }

        @Override
        public WorkReport[] newArray(int size) {
            return new WorkReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes exactly twelve strings, one per field, so the reader must consume exactly twelve
     * strings in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(planed);
        dest.writeString(planing);
        dest.writeString(another);
        dest.writeString(images);
        dest.writeString(reportName);
        dest.writeString(reportPhoto);
        dest.writeString(context);
        dest.writeString(visitName);
        dest.writeString(visitDepartment);
        dest.writeString(visitContext);
        dest.writeString(visitResult);
    }
}
