/*
 * Plain holder pairing a string key and value with a user id and a save time, all strings apart
 * from the boxed id. The empty constructor leaves every field null, and getters and setters pass
 * values through unchanged.
 */
package com.eldavik.gmp.xsm.greendao.entity;

public class H5CacheEntity {
    private Long id;
    private String userId;
    private String h5Key;
    private String h5Value;
    /**
     * Kept as text rather than a number, unlike the long dates in the other holders, so ordering
     * by it is string ordering.
     */
    private String saveTime;

    public H5CacheEntity(Long id, String userId, String h5Key, String h5Value, String saveTime) {
        this.id = id;
        this.userId = userId;
        this.h5Key = h5Key;
        this.h5Value = h5Value;
        this.saveTime = saveTime;
    }

    public H5CacheEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getH5Key() {
        return this.h5Key;
    }

    public void setH5Key(String h5Key) {
        this.h5Key = h5Key;
    }

    public String getH5Value() {
        return this.h5Value;
    }

    public void setH5Value(String h5Value) {
        this.h5Value = h5Value;
    }

    public String getSaveTime() {
        return this.saveTime;
    }

    public void setSaveTime(String saveTime) {
        this.saveTime = saveTime;
    }

}
