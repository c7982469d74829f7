/*
 * Serializable response holder with a result flag, message and code, plus a DataEntity that
 * bundles an added SchoolEntity list, an updated SchoolEntity list and a maxTime string. Values go
 * in through setters and come back unchanged through getters. Nothing here validates, merges or
 * de-duplicates the two lists, and unset fields stay null, false or 0.
 */
package com.eldavik.gmp.xsm.entity;

import com.eldavik.gmp.xsm.greendao.entity.SchoolEntity;

import java.io.Serializable;
import java.util.List;

public class GetSchoolListInfoResult implements Serializable {

    private boolean result_;
    private DataEntity data;
    private String message_;
    private int code_;

    public void setResult_(boolean result_) {
        this.result_ = result_;
    }

    public void setData(DataEntity data) {
        this.data = data;
    }

    public void setMessage_(String message_) {
        this.message_ = message_;
    }

    public void setCode_(int code_) {
        this.code_ = code_;
    }

    public boolean isResult_() {
        return result_;
    }

    public DataEntity getData() {
        return data;
    }

    public String getMessage_() {
        return message_;
    }

    public int getCode_() {
        return code_;
    }

    @Override
    public String toString() {
        // A null data prints as "null"; otherwise DataEntity's inherited Object toString shows
        // only its class name and hash, not the lists.
        return "GetSchoolListInfoResult{" +
                "result_=" + result_ +
                ", data=" + data +
                ", message_='" + message_ + '\'' +
                ", code_=" + code_ +
                '}';
    }

    /**
     * Declared as an inner, non-static class, so every instance is tied to an enclosing
     * GetSchoolListInfoResult, and serializing it also serializes that enclosing object.
     */
    public class DataEntity implements Serializable {

        private String maxTime;
        private List<SchoolEntity> update;
        private List<SchoolEntity> add;


        public List<SchoolEntity> getUpdate() {
            return update;
        }

        public void setUpdate(List<SchoolEntity> update) {
            this.update = update;
        }

        public void setMaxTime(String maxTime) {
            this.maxTime = maxTime;
        }

        public void setAdd(List<SchoolEntity> add) {
            this.add = add;
        }

        public String getMaxTime() {
            return maxTime;
        }

        public List<SchoolEntity> getAdd() {
            return add;
        }
    }
}
