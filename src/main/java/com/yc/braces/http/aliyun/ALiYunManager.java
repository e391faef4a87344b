/*
 * Uploads one local file to an Aliyun OSS bucket asynchronously and hands either the object's
 * public URL or an error message to a BaseHttpListener. Each upload builds its own OSSClient from
 * the static endpoint, bucket and key fields, so those must be set before the first call. Results
 * are posted through a main-looper Handler, so the listener runs on the main thread. The progress
 * callback goes straight to the SDK request.
 */
package com.yc.braces.http.aliyun;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.sc.basis.http.BaseHttpListener;
import com.yc.braces.MyApp;

//阿里云OSS上传, endpoint、bucket、密钥由运行环境设置
public class ALiYunManager {
    public static String endpoint = "";
    public static String bucketName = "";
    public static String accessKeyId = "";
    public static String accessKeySecret = "";

    private static ALiYunManager instance;

    public static ALiYunManager getInstance() {
        if (instance == null) {
            instance = new ALiYunManager();
        }
        return instance;
    }

    public void upLoadFile(String localPath, String objectName, OSSProgressCallback<PutObjectRequest> progressCallback, BaseHttpListener listener) {
        // The static fields are read at call time, so changing them affects only later uploads.
        OSSClient oss = new OSSClient(MyApp.context, endpoint, new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret));
        PutObjectRequest put = new PutObjectRequest(bucketName, objectName, localPath);
        put.setProgressCallback(progressCallback);
        Handler handler = new Handler(Looper.getMainLooper());
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The URL is built from the bucket and object name without a signature, so it can
                // only be opened if the object is publicly readable.
                String url = oss.presignPublicObjectURL(bucketName, objectName);
                handler.post(() -> listener.success(url));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A client-side error takes precedence; otherwise the server's raw message is
                // used.
                String msg = clientException != null ? clientException.getMessage() : serviceException.getRawMessage();
                handler.post(() -> listener.error("上传失败：" + msg));
            }
        });
    }
}
