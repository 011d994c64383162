// Stand-in for Baidu location (com.baidu.location.BDLocation): one position fix with its address.
package com.baidu.location;

public class BDLocation {

    /** Result codes of a fix; the stand-in's device always gives a GPS fix. */
    public static final int TypeGPSLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeServerError = 167;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final Address address;

    BDLocation(double latitude, double longitude, float radius, String addr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.address = new Address(addr);
    }

    public int getLocType() {
        return TypeGPSLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return address.address;
    }

    public Address getAddress() {
        return address;
    }
}
