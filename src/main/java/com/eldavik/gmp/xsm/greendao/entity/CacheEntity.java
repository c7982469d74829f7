/*
 * Plain holder for one cached text payload tied to a user id and a url, with a long date. Fields
 * come from the all-argument constructor or from setters after the empty one, and nothing here
 * checks or changes them.
 */
package com.eldavik.gmp.xsm.greendao.entity;

public class CacheEntity {

    /**
     * Boxed, so it can be null, unlike date, which starts at 0 under the empty constructor.
     */
    private Long id;
    private String userId;
    private String url;
    private String json;
    private long date;


    public CacheEntity(Long id, String userId, String url, String json, long date) {
        this.id = id;
        this.userId = userId;
        this.url = url;
        this.json = json;
        this.date = date;
    }

    public CacheEntity() {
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

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getJson() {
        return this.json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getDate() {
        return this.date;
    }

    public void setDate(long date) {
        this.date = date;
    }
}
