package com.eldavik.gmp.xsm.push.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user's push labels as the server answers SY014: {"data":["label", ...]}.
 */
public class UserLabelResult implements Serializable {

    /**
     * null until set, and it may be an empty list.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
