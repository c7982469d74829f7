package com.eldavik.gmp.xsm.update.entity;

import java.io.Serializable;

/**
 * UpdateRedDot
 * 小红点
 */

public class UpdateRedDot implements Serializable {

    //我的小红点
    public boolean my_dot = false;


    //设置小红点
    public boolean setting_dot = false;


    //关于我们小红点
    public boolean about_dot = false;


    //新版本小红点
    public boolean update_dot = false;


    //新版本号
    public String version_name = "";


}
