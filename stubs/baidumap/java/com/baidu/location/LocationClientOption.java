// Stand-in for Baidu location (com.baidu.location.LocationClientOption): how a LocationClient reports.
package com.baidu.location;

public class LocationClientOption {

    public static final int GpsFirst = 1;

    public enum LocationMode {
        Hight_Accuracy
    }

    boolean openGps;
    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    /** Milliseconds between fixes; below 1000 the client reports once a start. */
    int scanSpan;
    String addrType;
    boolean isNeedAddress;
    int priority;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
