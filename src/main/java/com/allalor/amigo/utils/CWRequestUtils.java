/*
 * A process-wide singleton that sends the app's API calls and handles picture uploads and deletes
 * in object storage. Each public request method packs its arguments into an ordered map and hands
 * it to send with a fixed request code. send POSTs the map as JSON on one background thread, then
 * posts a RequestResultBean, or null on any exception or non-200 status, to the caller's Handler
 * with that code as what. Uploads go through the storage client from GlideUtils and post code 997
 * with a URL or name, or null; deletes run on their own thread and report nothing. Storage
 * credentials are read from settings and decrypted on every call.
 */
package com.allalor.amigo.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.DeviceInfoModel;
import com.allalor.amigo.dbflow.DeviceModel;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the API server (base address: setting "api_base") and uploads/deletes on OSS (setting
 * "oss_endpoint"). Each reply reaches the caller's Handler with the request's code as what and a
 * RequestResultBean as obj, or obj null on any failure.
 */
public class CWRequestUtils {
    /**
     * Used only when the oss_endpoint setting is absent.
     */
    private static final String OSS_ENDPOINT = "https://oss-cn-hongkong.aliyuncs.com";
    private static final String BUCKET_A = "bucket-a";
    private static final String BUCKET_B = "bucket-b";
    /**
     * Bucket names that deleteOssFile maps two hosts onto. BUCKET_D is also the upload and delete
     * target for the FFFF-prefixed names.
     */
    private static final String BUCKET_C = "qx1yu1ly7khpicp4vkdsxqfv2fcdjr4v";
    private static final String BUCKET_D = "li354mubyrpfc34oh3umx2c30xg0zt56";
    /**
     * The 36 characters randomName draws from, each equally likely.
     */
    private static final String NAME_CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static CWRequestUtils instance;

    /**
     * LONG_OR_DOUBLE makes integral numbers in parsed maps come out as Long, for example a code of
     * 0 becomes 0L rather than 0.0. send reads the code through Number, so either type works
     * there.
     */
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    // One worker keeps requests in the order they were made.
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "cw-request");
        thread.setDaemon(true);
        return thread;
    });
    private final SecureRandom random = new SecureRandom();

    /**
     * Synchronized so that callers arriving together at first use still share one instance, and
     * with it one request queue.
     */
    public static synchronized CWRequestUtils getInstance() {
        if (instance == null) {
            instance = new CWRequestUtils();
        }
        return instance;
    }

    public void login(Context ctx, String account, String password, Handler handler) {
        send("login", 1, params("account", account, "password", password), handler);
    }

    public void bindDevice(Context ctx, String token, long u_id, String code, Handler handler) {
        send("bindDevice", 2, params("token", token, "u_id", u_id, "code", code), handler);
    }

    public void requestDeviceList(Context ctx, long u_id, String token, int deviceModel, Handler handler) {
        send("requestDeviceList", 5, params("token", token, "u_id", u_id, "deviceModel", deviceModel), handler);
    }

    public void transferManager(Context ctx, String token, String imei, String user_id, Handler handler) {
        send("transferManager", 14, params("token", token, "imei", imei, "user_id", user_id), handler);
    }

    public void unbindMember(Context ctx, String token, String imei, long user_id, Handler handler) {
        send("unbindMember", 15, params("token", token, "imei", imei, "u_id", user_id), handler);
    }

    public void getDeviceMembers(Context ctx, String token, String imei, Handler handler) {
        send("getDeviceMembers", 16, params("token", token, "imei", imei), handler);
    }

    public void getDeviceInfo(Context ctx, String token, long d_id, String imei, Handler handler) {
        send("getDeviceInfo", 21, params("token", token, "d_id", d_id, "imei", imei), handler);
    }

    public void updateDeviceInfo(Context ctx, String token, long d_id, DeviceInfoModel model, Handler handler) {
        // A JSON round trip turns the model into a map, so the keys sent are the model's
        // serialised field names. token and d_id are then added, replacing any field of the same
        // name.
        Map<String, Object> params = gson.fromJson(gson.toJson(model), new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
        params.put("token", token);
        params.put("d_id", d_id);
        send("updateDeviceInfo", 22, params, handler);
    }

    public void getCallRecords(Context ctx, String token, String imei, Handler handler) {
        send("getCallRecords", 30, params("token", token, "imei", imei), handler);
    }

    public void getCommonLocations(Context ctx, String token, String imei, Handler handler) {
        send("getCommonLocations", 31, params("token", token, "imei", imei), handler);
    }

    public void getDeviceWifi(Context ctx, String token, long d_id, String imei, Handler handler) {
        send("getDeviceWifi", 40, params("token", token, "d_id", d_id, "imei", imei), handler);
    }

    public void setDeviceWifi(Context ctx, String token, long d_id, String imei, String wifi, Handler handler) {
        send("setDeviceWifi", 41, params("token", token, "d_id", d_id, "imei", imei, "wifi", wifi), handler);
    }

    public void getPhonebook(Context ctx, String token, long d_id, String imei, Handler handler) {
        send("getPhonebook", 52, params("token", token, "d_id", d_id, "imei", imei), handler);
    }

    public void setPhonebook(Context ctx, String token, long d_id, String imei, String phonebook, Handler handler) {
        send("setPhonebook", 53, params("token", token, "d_id", d_id, "imei", imei, "phonebook", phonebook), handler);
    }

    public void updateMember(Context ctx, String imei, String token, long id, String nickname, String headurl, Handler handler) {
        send("updateMember", 68, params("token", token, "imei", imei, "id", id, "nickname", nickname, "headurl", headurl), handler);
    }

    public void updateDeviceProfile(Context ctx, String token, String d_id, String imei, String nickname, String headurl, Handler handler) {
        send("updateDeviceProfile", 73, params("token", token, "d_id", d_id, "imei", imei, "nickname", nickname, "headurl", headurl), handler);
    }

    public void getUserPhone(Context ctx, String token, Handler handler) {
        send("getUserPhone", 106, params("token", token), handler);
    }

    public void setUserPhone(Context ctx, String token, long id, String phone, Handler handler) {
        send("setUserPhone", 107, params("token", token, "id", id, "phone", phone), handler);
    }

    public void requestDeviceParam(Context ctx, String token, long d_id, Handler handler) {
        send("requestDeviceParam", 110, params("token", token, "d_id", d_id), handler);
    }

    public void setDeviceZone(Context ctx, String token, long d_id, String imei, int zone, int summerzone, Handler handler) {
        send("setDeviceZone", 111, params("token", token, "d_id", d_id, "imei", imei, "zone", zone, "summerzone", summerzone), handler);
    }

    public void setAlarmClock(Context ctx, String token, long d_id, String imei, String alarmClock, Handler handler) {
        send("setAlarmClock", 112, params("token", token, "d_id", d_id, "imei", imei, "alarmClock", alarmClock), handler);
    }

    public void setBanClasses(Context ctx, String token, long d_id, String imei, String banClasses, Handler handler) {
        send("setBanClasses", 113, params("token", token, "d_id", d_id, "imei", imei, "banClasses", banClasses), handler);
    }

    /** Uploads to bucket-a under userId/uuid.png; posts the full URL. */
    public OSSAsyncTask uploadPortrait(String userId, String path, Handler handler) {
        // A fresh UUID in each key means a new portrait does not overwrite an earlier object under
        // the same user id.
        String key = userId + "/" + UUID.randomUUID() + ".png";
        return upload(BUCKET_A, key, path, "https://bucket-a.example/" + key, handler);
    }

    /**
     * Uploads to bucket-a under imei/uuid.png and posts the full URL; for device types 2 to 6, whose
     * heads ImageLoadUtils builds into bucket-a URLs without an imei, under name.png, posting the name.
     */
    public OSSAsyncTask uploadPortrait(DeviceModel device, String path, Handler handler) {
        // The device type comes from the device_type setting (default 0), not from the device
        // argument.
        int type = SettingSPUtils.getInstance().getInt("device_type", 0);
        if (type >= 2 && type <= 6) {
            String name = UUID.randomUUID().toString();
            return upload(BUCKET_A, name + ".png", path, name, handler);
        }
        String key = device.getImei() + "/" + UUID.randomUUID() + ".png";
        return upload(BUCKET_A, key, path, "https://bucket-a.example/" + key, handler);
    }

    /** Uploads to bucket-b under imei/name.png with an 11-character name; posts the name. */
    public OSSAsyncTask uploadNewOssPortrait(DeviceModel device, String path, Handler handler) {
        // An 11-character name from 36 characters gives 36^11 possible names.
        String name = randomName(11);
        return upload(BUCKET_B, device.getImei() + "/" + name + ".png", path, name, handler);
    }

    /** Uploads to the bucket-d bucket under imei/name.png with a name "FFFF" + 6 characters; posts the name. */
    public OSSAsyncTask uploadNewOss01Portrait(DeviceModel device, String path, Handler handler) {
        String name = "FFFF" + randomName(6);
        return upload(BUCKET_D, device.getImei() + "/" + name + ".png", path, name, handler);
    }

    /** Deletes the object a URL "https://bucket-host/key" names. */
    public void deleteOssFile(String url) {
        // Example: host "bucket-a.example" with path "/123/x.png" gives bucket "bucket-a" and key
        // "123/x.png". A path of "" or "/" names no object, so nothing is deleted.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();
        if (host == null || path == null || path.length() < 2) {
            return;
        }
        // By default the bucket is the host's first dot-separated label; the two hosts below map
        // to fixed names instead.
        String bucket = host.split("\\.")[0];
        if (host.equals("bucket-c.example")) {
            bucket = BUCKET_C;
        } else if (host.equals("bucket-d.example")) {
            bucket = BUCKET_D;
        }
        delete(bucket, path.substring(1));
    }

    public void deleteNewOssFile(String imei, String name) {
        delete(BUCKET_B, imei + "/" + name + ".png");
    }

    public void deleteNewOss01File(String imei, String name) {
        delete(BUCKET_D, imei + "/" + name + ".png");
    }

    /**
     * Arguments alternate key and value, and keys must be Strings. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key. LinkedHashMap keeps the given order, so the
     * JSON fields follow it.
     */
    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** POSTs the parameters as JSON to api_base + method on the worker, then posts the reply (or null) to handler. */
    private void send(String method, int what, Map<String, Object> params, Handler handler) {
        // The base is read on the caller's thread when the request is queued, so a change to
        // api_base affects only later requests. The method name is appended directly, so the base
        // needs its trailing slash.
        String base = SettingSPUtils.getInstance().getString("api_base", "https://api.example/");
        // The single worker runs requests one after another, so a slow request holds back every
        // request queued behind it. Each request can wait up to 15 s to connect plus 15 s between
        // reads.
        executor.execute(() -> {
            RequestResultBean bean = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(base + method).openConnection();
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(gson.toJson(params).getBytes(StandardCharsets.UTF_8));
                }
                // Any other status leaves bean null, which callers handle like a failure.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    String body;
                    try (InputStream in = connection.getInputStream()) {
                        body = readText(in);
                    }
                    // An empty body, or a missing or non-numeric code, throws below. The catch
                    // turns that into a null reply.
                    Map<String, Object> reply = gson.fromJson(body, new TypeToken<Map<String, Object>>() { }.getType());
                    bean = new RequestResultBean();
                    bean.setCode(((Number) reply.get("code")).intValue());
                    // The sent parameters travel with the reply so the handler can see what was
                    // asked.
                    bean.setRequestObject(params);
                    bean.setResultBean(reply.get("resultBean"));
                    // A deviceList that is present but not a JSON array throws ClassCastException
                    // here, which also ends in a null reply.
                    bean.setDeviceList((List<Object>) reply.get("deviceList"));
                }
                connection.disconnect();
            } catch (Exception e) {
                bean = null;
            }
            // Sits outside the try, so each request that runs posts one message with its code,
            // whether it succeeded or failed.
            handler.sendMessage(handler.obtainMessage(what, bean));
        });
    }

    private static String readText(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Reads until read returns -1. The bytes are joined before decoding, so a UTF-8 character
        // split across two reads stays whole.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Puts the file at path into bucket/key; posts 997 with result on success, null on failure. */
    private OSSAsyncTask upload(String bucket, String key, String path, final String result, final Handler handler) {
        // The task is returned so the caller can keep or cancel it. The result reaches the caller
        // only through the Handler.
        PutObjectRequest put = new PutObjectRequest(bucket, key, path);
        return GlideUtils.getInstance().createOssClient(ossId(), ossSecret(), ossEndpoint()).asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult putResult) {
                        // result is the URL or name the caller chose, not anything taken from
                        // putResult.
                        handler.sendMessage(handler.obtainMessage(997, result));
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        handler.sendMessage(handler.obtainMessage(997, null));
                    }
                });
    }

    /** Runs a GlideUtils.DeleteObjectTask delete of bucket/key on a new thread. */
    private void delete(String bucket, String key) {
        // All fields are set before start, so the new thread sees them. Nothing is reported back
        // to a caller.
        GlideUtils.DeleteObjectTask task = new GlideUtils.DeleteObjectTask();
        task.bucketName = bucket;
        task.objectKey = key;
        task.accessId = ossId();
        task.accessSecret = ossSecret();
        task.endpoint = ossEndpoint();
        task.glideUtils = GlideUtils.getInstance();
        new Thread(task).start();
    }

    private String randomName(int length) {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < length; i++) {
            name.append(NAME_CHARS.charAt(random.nextInt(NAME_CHARS.length())));
        }
        return name.toString();
    }

    /**
     * Read and decrypted on every call, so new values in settings take effect on the next upload
     * or delete. A missing or undecryptable value gives an empty string.
     */
    private static String ossId() {
        return AesUtil.decrypt(SettingSPUtils.getInstance().getString("lagenio_id_r", ""));
    }

    private static String ossSecret() {
        return AesUtil.decrypt(SettingSPUtils.getInstance().getString("lagenio_secret_r", ""));
    }

    private static String ossEndpoint() {
        return SettingSPUtils.getInstance().getString("oss_endpoint", OSS_ENDPOINT);
    }
}
