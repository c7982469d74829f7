// Stand-in for the Baidu location SDK (a location device): the client's settings. Only the scan
// span changes what the stand-in does; GPS, timeout, coordinate and address settings are taken
// and have no effect.
package com.baidu.location;

public class LocationClientOption {

    int scanSpan;

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setTimeOut(int timeOut) {
    }

    public void setCoorType(String coorType) {
    }

    public void setAddrType(String addrType) {
    }
}
