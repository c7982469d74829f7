/*
 * Turns a Baidu BDLocation result into plain values and passes latitude, longitude, the address
 * string, the province and the city to the subclass's locationMessage.
 */
package unnamed;

import com.baidu.location.BDLocation;

public abstract class LocationCallback implements ResultCallback<BDLocation> {

    @Override
    public void locationSuccess(BDLocation location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        String city = location.getAddrStr();
        // Both branches leave city as getAddrStr, so the third argument is the address string
        // whatever getLocType returns.
        if (location.getLocType() == 161) {
            city = location.getAddrStr();
        }
        locationMessage(latitude, longitude, city, location.getProvince(), location.getCity());
    }

    public abstract void locationMessage(double latitude, double longitude, String city, String stateProvince, String region);

}
