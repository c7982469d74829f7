/*
 * Holds one alias and a list of tags used to aim a push at users. It has plain getters and
 * setters, and toString prints both fields for logging.
 */
package com.eldavik.gmp.xsm.push.entity;

import java.util.List;

public class JPushTagEntity {

    private String alia; // 别名，作为推送是根据标识推送单个用户
    private List<String> tags; // 标签，作为推送时根据标签推送给某个模块下的所有用户

    public String getAlia() {
        return alia;
    }

    public void setAlia(String alia) {
        this.alia = alia;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    @Override
    public String toString() {
        return "JPushTagEntity{" +
                "alia='" + alia + '\'' +
                ", tags=" + tags +
                '}';
    }
}
