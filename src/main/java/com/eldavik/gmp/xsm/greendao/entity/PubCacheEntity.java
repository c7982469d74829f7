/*
 * Plain holder for a named record with create and update times as longs, an int version and a
 * nullable Long id; it has no logic beyond constructors, getters and setters.
 */
package com.eldavik.gmp.xsm.greendao.entity;

public class PubCacheEntity {
    private Long id;
    private long createTime;
    private String name;
    private long updateTime;
    /**
     * Plain int with no range check; it starts at 0 under the empty constructor, as do both times.
     */
    private int version;

    public PubCacheEntity(Long id, long createTime, String name, long updateTime, int version) {
        this.id = id;
        this.createTime = createTime;
        this.name = name;
        this.updateTime = updateTime;
        this.version = version;
    }

    public PubCacheEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
