/*
 * Serializes a scene description whose only content is an H5Info block of fixed default values.
 */
package net.drarara.pay.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class SceneInfo implements Serializable {

    private H5Info h5_info;


    public H5Info getH5_info() {
        return h5_info;
    }

    public void setH5_info(H5Info h5_info) {
        this.h5_info = h5_info;
    }

    @Override
    public String toString() {
        // Each toString call replaces whatever h5_info was set with a fresh default H5Info before
        // serializing. The output therefore always carries the defaults, and calling toString
        // changes the object's state.
        setH5_info(new H5Info());
        return JSON.toJSONString(this);
    }

    /**
     * Its fields are public, so fastjson writes them without getters.
     */
    public static  class  H5Info{

        public String type = "android";


        public String appName = "完美校园";


        public String packageName = "com.drarara.mobile.ncp";

    }

}
