package com.allalor.amigo.utils;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;

// 参数化 OSS 删除
class GlideUtils$4 implements Runnable {

    String bucketName;
    String objectKey;
    String accessId;
    String accessSecret;
    String endpoint;
    GlideUtils glideUtils;

    /**
     * All fields must be set before run. deleteObject blocks until the request ends. Any error,
     * including unset fields, is swallowed, so the caller learns nothing about the result.
     */
    @Override
    public void run() {
        try {
            // 1. 删除对象请求
            DeleteObjectRequest get = new DeleteObjectRequest(bucketName, objectKey);

            // 2. 删除对象
            OSS oss = glideUtils.createOssClient(accessId, accessSecret, endpoint);
            oss.deleteObject(get);
        } catch (Exception e) {
        }
    }
}
