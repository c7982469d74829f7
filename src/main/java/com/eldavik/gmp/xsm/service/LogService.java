/*
 * Reads the current user's stored click logs up to a fixed timestamp, sends them as one JSON text
 * in a LogServiceAllRequest, and deletes that same range once the server reports success. A
 * failure or error only logs the problem, so the rows stay and the next init sends them again.
 */
package com.eldavik.gmp.xsm.service;

import com.alibaba.fastjson.JSON;
import com.eldavik.gmp.xsm.entity.DefaultResResult;
import com.eldavik.gmp.xsm.entity.DefaultResponseData;
import com.eldavik.gmp.xsm.entity.LogServiceAllRequest;
import com.eldavik.gmp.xsm.entity.LoginUserResult;
import com.eldavik.gmp.xsm.greendao.entity.LogEntity;
import com.eldavik.gmp.xsm.net.NetRequestBusinessImpl;
import com.eldavik.gmp.xsm.net.ResponseData;

import java.util.List;

import unnamed.AppPrefs;
import unnamed.LogDao;
import unnamed.Logger;
import unnamed.RequestCallback;

/**
 * Uploads the stored click logs of the current user (service TY_003) and deletes those the server
 * took.
 */
public class LogService {

    /**
     * Only the latest request is held; each init that has logs replaces it, and cancelUpload
     * releases only that one.
     */
    private static NetRequestBusinessImpl requestBusiness;

    public static void init() {
        LoginUserResult user = AppPrefs.getUserInfo();
        // With no logged-in user the id is "0", so only logs stored under "0" are sent.
        final String userId = String.valueOf(user == null ? 0 : user.getStudentId());
        // The same cutoff limits both the query and the delete, so logs written while the upload
        // runs are newer than it and survive.
        final long uploadTime = System.currentTimeMillis();
        final LogDao logDao = new LogDao();
        List<LogEntity> logs = logDao.queryLogsBeforeTimeForUser(uploadTime, userId);
        // An empty result returns before any request is made, and requestBusiness is left as it
        // was.
        if (logs.isEmpty()) {
            Logger.debug("没有需要上传的点击日志");
            return;
        }
        LogServiceAllRequest request = new LogServiceAllRequest();
        request.setClickData(JSON.toJSONString(logs));
        requestBusiness = new NetRequestBusinessImpl(LogService.class);
        requestBusiness.requestAsync(request, new RequestCallback<DefaultResResult>() {
            @Override
            public ResponseData<DefaultResResult> getResponseData() {
                return new DefaultResponseData();
            }

            @Override
            public void onSuccess(DefaultResResult result) {
                // The server must say result=true; a null result or a false one keeps the logs.
                if (result != null && result.isResult()) {
                    Logger.debug("点击日志上传成功，删除：" + logDao.deleteLogsBeforeTimeForUser(uploadTime, userId));
                }
            }

            @Override
            public void onError(Exception ex) {
                Logger.error("点击日志上传错误：" + ex.getMessage());
            }

            @Override
            public void onFailure(String msg) {
                Logger.error("点击日志上传失败：" + msg);
            }
        });
    }

    public static void cancelUpload() {
        if (requestBusiness != null) {
            requestBusiness.release();
        }
    }
}
