// Stand-in for the Baidu location SDK (a location device): one fix, or a failure that carries an
// error type and no position. The device knows no address.
package com.baidu.location;

public class BDLocation {

    /** A position from GPS. */
    public static final int TYPE_GPS_LOCATION = 61;
    /** The server found no position. */
    public static final int TYPE_SERVER_ERROR = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;

    BDLocation(int locType, double latitude, double longitude) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Always null here; Baidu's SDK gives the address when the option asks for one.
     */
    public String getAddrStr() {
        return null;
    }

    public String getProvince() {
        return null;
    }

    public String getCity() {
        return null;
    }
}
