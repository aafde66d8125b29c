/*
 * Loads images whose URLs point at OSS buckets, caching each download as a local file recorded in
 * the DBFlow ImageModel table. loadImage first looks the URL up in that table and hands a cached
 * file straight to Glide. On a miss, it maps the URL's base to a bucket, object key and stored
 * credentials, then calls downloadObject. downloadObject fetches the object asynchronously, writes
 * it under files/picture and reports the outcome in a 993 message. loadImage's handler saves the
 * URL-to-path row and shows the file, or shows the default image when the path is null.
 * createOssClient builds the client used both for downloads and by DeleteObjectTask.
 */
package com.allalor.amigo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCustomSignerCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.OSSUtils;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dbflow5.config.FlowManager;
import com.dbflow5.query.SQLite;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.ImageModel;
import com.allalor.amigo.dbflow.ImageModel_Table;
import com.socks.library.KLog;
import com.xuexiang.xutil.net.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GlideUtils {
    /**
     * This is a lazily created singleton. getInstance takes the class lock on every call, so only
     * one instance is created even when threads race.
     */
    private static GlideUtils instance = null;

    public static GlideUtils getInstance() {
        synchronized (GlideUtils.class) {
            if (instance == null) {
                instance = new GlideUtils();
            }
        }
        return instance;
    }

    // 异步下载 OSS 对象
    public OSSAsyncTask downloadObject(String bucketName, final String objectKey,
                                       final String accessId, final String accessSecret, final String endpoint,
                                       final Handler resultHandler) {
        // When offline, a network error toast is shown and null is returned, and no 993 message
        // follows.
        if (!NetworkUtils.isConnected()) {
            RequestToastUtils.showNetworkError();
            return null;
        }

        // 1. 请求下载对象
        GetObjectRequest get = new GetObjectRequest(bucketName, objectKey);

        // 2. 异步下载
        return createOssClient(accessId, accessSecret, endpoint).asyncGetObject(
                get, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        // The object content is a network stream: closing it on every path
                        // below releases its connection.
                        try (InputStream objectContent = result.getObjectContent()) {
                            // The whole object is read into one array sized by the reported
                            // content length. With a length of zero or less, nothing is read or
                            // written and no message reaches the handler.
                            long contentLength = result.getContentLength();
                            if (contentLength > 0) {
                                byte[] buffer = new byte[(int) contentLength];
                                int p = 0;
                                // read may return fewer bytes than asked, so p advances until
                                // contentLength bytes are in. For example, 10000 bytes arriving as
                                // 4096, 4096 and 1808 take three reads.
                                while (p < contentLength) {
                                    try {
                                        int readCount = objectContent.read(buffer, p, (int) contentLength - p);
                                        // A negative count means the stream ended before
                                        // contentLength bytes. return leaves onSuccess without a
                                        // handler message, and the enclosing try-with-resources
                                        // still closes the stream.
                                        if (readCount < 0) {
                                            // 数据流提前结束，放弃本次下载
                                            return;
                                        }
                                        p = p + readCount;
                                    } catch (Exception e) {
                                        KLog.e(e.toString());
                                        return;
                                    }
                                }
                                try {
                                    // The local name is the object key with each "/" turned into
                                    // "_" under files/picture/. For example, key "dev1/a.jpg"
                                    // becomes ".../files/picture/dev1_a.jpg". The same expression
                                    // is rebuilt when writing and reporting, so all three agree.
                                    String filePath = MainApplication.getInstance().getFilesDir().getPath() + "/picture/";
                                    File file = new File(filePath);
                                    File localFile = new File(filePath + objectKey.replace("/", "_"));
                                    // mkdirs runs only when the folder is missing. The file need
                                    // not exist beforehand, since FileOutputStream creates or
                                    // truncates it.
                                    if (!file.exists()) {
                                        file.mkdirs();
                                        try {
                                            localFile.createNewFile();
                                        } catch (Exception e) {
                                            // 不处理
                                        }
                                    }
                                    try (FileOutputStream fileOutputStream = new FileOutputStream(filePath + objectKey.replace("/", "_"))) {
                                        fileOutputStream.write(buffer);
                                    }
                                    if (resultHandler != null) {
                                        // obj is the full path the bytes were written to, which
                                        // loadImage stores as the cached local URL.
                                        Message message = resultHandler.obtainMessage(993, filePath + objectKey.replace("/", "_"));
                                        resultHandler.sendMessage(message);
                                    }
                                } catch (Exception e) {
                                    KLog.e(e.toString());
                                    // As on a failed download, loadImage then shows the default.
                                    if (resultHandler != null) {
                                        resultHandler.sendMessage(resultHandler.obtainMessage(993, null));
                                    }
                                }
                            }
                        } catch (IOException e) {
                            KLog.e(e.toString());
                        }
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // A client or service failure yields a 993 with a null obj, so loadImage
                        // falls back to the default image.
                        if (resultHandler != null) {
                            Message message = resultHandler.obtainMessage(993, null);
                            resultHandler.sendMessage(message);
                        }
                    }
                });
    }

    // 创建 OSS 客户端
    public OSS createOssClient(String accessId, String accessSecret, String endpoint) {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        // Each request's content is signed locally by OSSUtils.sign using the id and secret passed
        // to this method.
        OSSCustomSignerCredentialProvider credentialProvider = new OSSCustomSignerCredentialProvider() {
            @Override
            public String signContent(String content) {
                return OSSUtils.sign(accessId, accessSecret, content);
            }
        };
        // The application context is used, so the client holds no reference to an Activity.
        return new OSSClient(MainApplication.getInstance().getApplicationContext(), endpoint, credentialProvider);
    }

    // 加载图片（本地缓存文件 -> OSS）
    public void loadImage(final android.content.Context appContext, final String url, RequestOptions requestOptions, ImageView imageView, int defaultResource) {
        // An empty or null url shows the default resource at once, without a database lookup.
        if (TextUtils.isEmpty(url)) {// 加载默认图片
            imageView.setImageResource(defaultResource);
            return;
        }

        // The cache lookup is a synchronous DBFlow query on the calling thread, keyed by the full
        // url.
        ImageModel dataModel = SQLite.select().from(ImageModel.class)
                .where(ImageModel_Table.url.eq(url)).querySingle(FlowManager.getDatabase(AppDataBase.class));
        // A hit skips the network entirely. If the recorded file has been removed, Glide shows
        // whatever error drawable requestOptions carries.
        if (dataModel != null) {
            // 从本地缓存文件加载
            Glide.with(appContext).load(Uri.fromFile(new File(dataModel.getLocalUrl()))).apply(requestOptions).into(imageView);
        } else {
            // 根据 URL 判断从不同OSS网址和密码下载
            String bucketName = null;
            String ossObject = null;
            String accessId = null;
            String accessSecret = null;
            String endpoint = null;
            // Each branch strips its base URL to get the object key and picks the bucket; for
            // example, a url made of the base plus "dev1/a.jpg" gives key "dev1/a.jpg". All four
            // branches read the same stored id and secret and pass them through AesUtil.decrypt. A
            // url containing none of the bases leaves every value null.
            if (url.contains("https://bucket-a.example/")) {
                ossObject = url.replace("https://bucket-a.example/", "");
                accessId = SettingSPUtils.getInstance().getString("lagenio_id_r", "");
                accessSecret = SettingSPUtils.getInstance().getString("lagenio_secret_r", "");
                bucketName = "bucket-a";
                endpoint = SettingSPUtils.getInstance().getString("oss_endpoint", "https://oss-cn-hongkong.aliyuncs.com");
                accessId = AesUtil.decrypt(accessId);
                accessSecret = AesUtil.decrypt(accessSecret);
            } else if (url.contains("https://bucket-b.example/")) {
                ossObject = url.replace("https://bucket-b.example/", "");
                accessId = SettingSPUtils.getInstance().getString("lagenio_id_r", "");
                accessSecret = SettingSPUtils.getInstance().getString("lagenio_secret_r", "");
                bucketName = "bucket-b";
                endpoint = SettingSPUtils.getInstance().getString("oss_endpoint", "https://oss-cn-hongkong.aliyuncs.com");
                accessId = AesUtil.decrypt(accessId);
                accessSecret = AesUtil.decrypt(accessSecret);
            } else if (url.contains("https://bucket-c.example/")) {
                ossObject = url.replace("https://bucket-c.example/", "");
                accessId = SettingSPUtils.getInstance().getString("lagenio_id_r", "");
                accessSecret = SettingSPUtils.getInstance().getString("lagenio_secret_r", "");
                bucketName = "qx1yu1ly7khpicp4vkdsxqfv2fcdjr4v";
                endpoint = SettingSPUtils.getInstance().getString("oss_endpoint", "https://oss-cn-hongkong.aliyuncs.com");
                accessId = AesUtil.decrypt(accessId);
                accessSecret = AesUtil.decrypt(accessSecret);
            } else if (url.contains("https://bucket-d.example/")) {
                ossObject = url.replace("https://bucket-d.example/", "");
                accessId = SettingSPUtils.getInstance().getString("lagenio_id_r", "");
                accessSecret = SettingSPUtils.getInstance().getString("lagenio_secret_r", "");
                bucketName = "li354mubyrpfc34oh3umx2c30xg0zt56";
                accessId = AesUtil.decrypt(accessId);
                accessSecret = AesUtil.decrypt(accessSecret);
                endpoint = SettingSPUtils.getInstance().getString("oss_endpoint", "https://oss-cn-hongkong.aliyuncs.com");
            }

            // Any missing piece, such as an unknown base URL or credentials that come out empty,
            // ends with the default image and no download.
            if (TextUtils.isEmpty(accessId) || TextUtils.isEmpty(accessSecret) || TextUtils.isEmpty(ossObject) || TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(endpoint)) {
                imageView.setImageResource(defaultResource);
                return;
            }
            // The handler binds to the looper of the calling thread, so loadImage must run on a
            // thread with a Looper. The result callback then runs on that same thread, where the
            // ImageView is updated.
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    // Only a 993 carrying a non-empty path counts as success. A null path from a
                    // failed or unwritable download shows the default.
                    if (msg.what == 993 && !TextUtils.isEmpty((String) msg.obj)) {
                        ImageModel dataModel = new ImageModel();
                        dataModel.setLocalUrl((String) msg.obj);
                        dataModel.setUrl(url);
                        // The row is saved before display, so the next loadImage for the same url
                        // reads the file instead of downloading again.
                        dataModel.save(FlowManager.getDatabase(AppDataBase.class));
                        try {
                            Glide.with(appContext).load(Uri.fromFile(new File((String) msg.obj))).apply(requestOptions).into(imageView);
                        } catch (Exception e) {
                            // 不处理
                        }
                    } else {
                        imageView.setImageResource(defaultResource);
                    }
                    // Returning false lets Handler.handleMessage also run, which does nothing for
                    // this plain Handler.
                    return false;
                }
            });

            // The view is updated only through the handler once downloadObject reports back.
            downloadObject(bucketName, ossObject, accessId, accessSecret, endpoint, handler);
        }
    }

    // 参数化 OSS 删除
    static class DeleteObjectTask implements Runnable {

        /**
         * The creator fills these fields before run(). run deletes objectKey from bucketName with
         * a client built from the credentials and endpoint.
         */
        String bucketName;
        String objectKey;
        String accessId;
        String accessSecret;
        String endpoint;
        GlideUtils glideUtils;

        @Override
        public void run() {
            try {
                // 1. 删除对象请求
                DeleteObjectRequest request = new DeleteObjectRequest(bucketName, objectKey);

                // 2. 删除对象
                OSS oss = glideUtils.createOssClient(accessId, accessSecret, endpoint);
                // deleteObject is the SDK's blocking call, so run waits for the request to finish.
                // Any exception, including one from an unset field, is swallowed and the task
                // simply ends.
                oss.deleteObject(request);
            } catch (Exception e) {
            }
        }
    }
}
