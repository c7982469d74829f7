/*
 * Holds one school row: name, area code, full and abbreviated pinyin, a letter index, an enabled
 * flag and an update time kept as text. It carries no rules of its own; fields pass through the
 * constructor and setters, and toString prints every field.
 */
package com.eldavik.gmp.xsm.greendao.entity;

/**
 * 学校数据实体
 *
 */

public class SchoolEntity {

    private Long id;
    private String schoolname; //学校名称
    private String areaCode;   //区域码
    private String jianpin;    //简拼
    private String pinyin;     //拼音
    /**
     * Held as a String, so nothing here limits it to one character.
     */
    private String index;      //字母索引
    /**
     * Primitive, so a school built with the empty constructor starts disabled until
     * setEnable(true) is called.
     */
    private boolean enable;
    private String updateTime; //更新数据时间

    public SchoolEntity(Long id, String schoolname, String areaCode, String jianpin, String pinyin, String index, boolean enable, String updateTime) {
        this.id = id;
        this.schoolname = schoolname;
        this.areaCode = areaCode;
        this.jianpin = jianpin;
        this.pinyin = pinyin;
        this.index = index;
        this.enable = enable;
        this.updateTime = updateTime;
    }

    public SchoolEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSchoolname() {
        return this.schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getJianpin() {
        return this.jianpin;
    }

    public void setJianpin(String jianpin) {
        this.jianpin = jianpin;
    }

    public String getPinyin() {
        return this.pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public boolean getEnable() {
        return this.enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Returns the time as stored text; no format is enforced here, so comparing two updates
     * compares strings.
     */
    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Quotes the string fields but not id or enable, so an empty instance prints id=null,
     * schoolname='null' and enable=false.
     */
    @Override
    public String toString() {
        return "SchoolEntity{" +
                "id=" + id +
                ", schoolname='" + schoolname + '\'' +
                ", areaCode='" + areaCode + '\'' +
                ", jianpin='" + jianpin + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", index='" + index + '\'' +
                ", enable=" + enable +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
