/*
 * Holds one click record: who clicked, when, which control and event, on which page, and what
 * kinds of content and control were involved. Values enter through the eight-argument constructor
 * or the setters and leave through the getters or toString, which renders every field on one line.
 */
package com.eldavik.gmp.xsm.greendao.entity;

/**
 * 点击日志信息
 */

public class LogEntity {

    /**
     * Boxed and nullable; the empty constructor leaves it null, while the primitive clickTime and
     * type start at 0.
     */
    private Long id;
    private String userID;                 //用户ID
    /**
     * A plain long with no unit fixed here; whatever the caller stores is returned as is.
     */
    private long clickTime;                //点击时间
    private String clickID;                //点击后控件ID
    private String eventName;              //点击事件名称
    private String pageName;               //点击事件产生的页面名称
    private String typeContent;            //点击后内容类型
    private int type;                      //控件类型

    public LogEntity() {
    }

    public LogEntity(Long id, String userID, long clickTime, String clickID, String eventName, String pageName, String typeContent, int type) {
        this.id = id;
        this.userID = userID;
        this.clickTime = clickTime;
        this.clickID = clickID;
        this.eventName = eventName;
        this.pageName = pageName;
        this.typeContent = typeContent;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public long getClickTime() {
        return clickTime;
    }

    public void setClickTime(long clickTime) {
        this.clickTime = clickTime;
    }

    public String getClickID() {
        return clickID;
    }

    public void setClickID(String clickID) {
        this.clickID = clickID;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getTypeContent() {
        return typeContent;
    }

    public void setTypeContent(String typeContent) {
        this.typeContent = typeContent;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * String fields are wrapped in single quotes while id, clickTime and type are not, so an empty
     * instance prints id=null, userID='null', clickTime=0 and type=0.
     */
    @Override
    public String toString() {
        return "LogEntity{" +
                "id=" + id +
                ", userID='" + userID + '\'' +
                ", clickTime=" + clickTime +
                ", clickID='" + clickID + '\'' +
                ", eventName='" + eventName + '\'' +
                ", pageName='" + pageName + '\'' +
                ", typeContent='" + typeContent + '\'' +
                ", type=" + type +
                '}';
    }
}
