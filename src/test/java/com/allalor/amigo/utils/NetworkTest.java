/*
 * Calls CWRequestUtils the way the app does and collects each reply the code posts to a Handler on
 * the main looper. Replies are keyed by Message.what, and await waits for a key, then removes it
 * so the same key can be awaited again. The tests cover sign-in, binding and device lists, and
 * failure paths that post a null object. They also upload, load and delete images through the
 * inherited oss object, checking its stored keys, its request log and the local ImageModel rows.
 */
package com.allalor.amigo.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.allalor.amigo.AppTestBase;
import com.allalor.amigo.MainApplication;
import com.allalor.amigo.R;
import com.allalor.amigo.bean.RequestBean;
import com.allalor.amigo.bean.RequestResultBean;
import com.allalor.amigo.dbflow.AppDataBase;
import com.allalor.amigo.dbflow.DeviceModel;
import com.allalor.amigo.dbflow.ImageModel;
import com.allalor.amigo.dbflow.ImageModel_Table;
import com.dbflow5.config.FlowManager;
import com.dbflow5.query.SQLite;
import com.google.gson.Gson;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class NetworkTest extends AppTestBase {
    /**
     * Used to turn reply objects into typed beans by converting them to JSON and back.
     */
    private final Gson gson = new Gson();
    /**
     * Reply objects keyed by Message.what; the handler writes and tests read on the main looper.
     */
    private final Map<Integer, Object> replies = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        // A null object is stored as the string "null", so await's assertNotNull can tell a reply
        // that carried null apart from one that never came.
        replies.put(msg.what, msg.obj == null ? "null" : msg.obj);
        return true;
    });

    /**
     * Waits for a reply under what, removes it so a second request with the same what can be
     * awaited, and turns the "null" marker back into null.
     */
    private Object await(int what) {
        waitUntil(() -> replies.containsKey(what));
        Object reply = replies.remove(what);
        assertNotNull("no reply " + what, reply);
        return "null".equals(reply) ? null : reply;
    }

    /**
     * Turns whatever object getResultBean holds into a RequestBean by converting it to JSON and
     * back.
     */
    private RequestBean result(RequestResultBean reply) {
        return gson.fromJson(gson.toJson(reply.getResultBean()), RequestBean.class);
    }

    @Test
    public void signInBindAndListDevicesGoThroughTheStandIn() {
        Context ctx = MainApplication.getContext();
        CWRequestUtils.getInstance().login(ctx, "parent", "pw", handler);
        // Login replies under what 1; code 0 is success.
        RequestResultBean login = (RequestResultBean) await(1);
        assertEquals(0, login.getCode());
        RequestBean user = result(login);
        assertEquals("pw", api.lastRequest("login").get("password"));

        // addDevice returns the device id that bindDevice is expected to report back.
        long dId = api.addDevice("C1", "860001", 2, "");
        CWRequestUtils.getInstance().bindDevice(ctx, user.getToken(), user.getU_id(), "C1", handler);
        assertEquals(dId, result((RequestResultBean) await(2)).getD_id());
        CWRequestUtils.getInstance().bindDevice(ctx, user.getToken(), user.getU_id(), "nope", handler);
        // An unknown bind code such as "nope" replies with code 3 under the same what 2.
        assertEquals(3, ((RequestResultBean) await(2)).getCode());

        CWRequestUtils.getInstance().requestDeviceList(ctx, user.getU_id(), user.getToken(), 1, handler);
        RequestResultBean list = (RequestResultBean) await(5);
        assertEquals(user.getU_id(), gson.fromJson(gson.toJson(list.getRequestObject()), RequestBean.class).getU_id());
        DeviceModel device = gson.fromJson(gson.toJson(list.getDeviceList().get(0)), DeviceModel.class);
        assertEquals("860001", device.getImei());
        // After binding, the listed device reports status 1 and its bind code as activeCode.
        assertEquals(1, device.getStatus());
        assertEquals("C1", device.getActiveCode());

        // What one request stores the next one reads; an unknown token gets code 1.
        CWRequestUtils.getInstance().setPhonebook(ctx, user.getToken(), dId, "860001", "a#b", handler);
        // Awaiting the set reply (what 53) makes sure the phonebook is stored before the get below
        // (what 52) reads it.
        await(53);
        CWRequestUtils.getInstance().getPhonebook(ctx, user.getToken(), dId, "860001", handler);
        assertEquals("a#b", result((RequestResultBean) await(52)).getPhonebook());
        CWRequestUtils.getInstance().getPhonebook(ctx, "bad", dId, "860001", handler);
        assertEquals(1, ((RequestResultBean) await(52)).getCode());
    }

    @Test
    public void failurePostsNull() {
        // With api stopped, the failed request posts a null object under what 106.
        api.stop();
        CWRequestUtils.getInstance().getUserPhone(MainApplication.getContext(), "t", handler);
        assertNull(await(106));
        // An unreachable base address stored under "api_base" must also end with a null reply.
        SettingSPUtils.getInstance().putString("api_base", "http://127.0.0.1:1/");
        CWRequestUtils.getInstance().getUserPhone(MainApplication.getContext(), "t", handler);
        assertNull(await(106));
        oss.stop();
        DeviceModel device = new DeviceModel();
        device.setImei("860003");
        CWRequestUtils.getInstance().uploadNewOss01Portrait(device, "/no/such/file.png", handler);
        // With oss stopped and a missing file, the portrait upload posts null under what 997.
        assertNull(await(997));
    }

    @Test
    public void uploadThenLoadThroughOssAndDelete() throws Exception {
        // Both values are saved encrypted with AesUtil under these keys.
        SettingSPUtils.getInstance().putString("lagenio_id_r", AesUtil.encrypt("id"));
        SettingSPUtils.getInstance().putString("lagenio_secret_r", AesUtil.encrypt("secret"));
        File picture = File.createTempFile("portrait", ".png");
        // Copies a real resource image into a temp file so the uploaded bytes can be compared
        // exactly.
        byte[] bytes = Files.readAllBytes(new File("src/main/res/mipmap-mdpi/ic_device_portrait.png").toPath());
        Files.write(picture.toPath(), bytes);
        DeviceModel device = new DeviceModel();
        device.setImei("860002");

        assertNotNull(CWRequestUtils.getInstance().uploadNewOssPortrait(device, picture.getPath(), handler));
        // The upload posts the generated name under what 997; it must be 11 characters and stored
        // in bucket-b as "imei/name.png".
        String name = (String) await(997);
        assertEquals(11, name.length());
        assertArrayEquals(bytes, oss.get("bucket-b", "860002/" + name + ".png"));

        ImageView view = new ImageView(MainApplication.getContext());
        String url = "https://bucket-b.example/860002/" + name + ".png";
        ImageLoadUtils.loadDeviceImageByImei(MainApplication.getContext(), "860002", name, R.mipmap.ic_name_type_tenth, view);
        waitUntil(() -> image(url) != null);
        File local = new File(image(url).getLocalUrl());
        // A loaded image is cached under the app's files dir as "picture/imei_name.png", with its
        // path kept in an ImageModel row for the url.
        assertEquals(new File(MainApplication.getInstance().getFilesDir(), "picture/860002_" + name + ".png"), local);
        assertArrayEquals(bytes, Files.readAllBytes(local.toPath()));
        int requests = oss.requests().size();
        ImageLoadUtils.loadDeviceImageByImei(MainApplication.getContext(), "860002", name, R.mipmap.ic_name_type_tenth, view);
        waitIdle();
        // The second load sends no new request to oss, because the cached file is used.
        assertEquals(requests, oss.requests().size());

        // Deletion is asynchronous, so the test polls until bucket-b has no keys.
        CWRequestUtils.getInstance().deleteNewOssFile("860002", name);
        waitUntil(() -> oss.keys("bucket-b").isEmpty());
        assertTrue(oss.keys("bucket-b").isEmpty());

        CWRequestUtils.getInstance().uploadPortrait("7", picture.getPath(), handler);
        String full = (String) await(997);
        // uploadPortrait replies with a full URL on bucket-a under "7/", not just a name.
        assertTrue(full.startsWith("https://bucket-a.example/7/"));
        CWRequestUtils.getInstance().deleteOssFile(full);
        waitUntil(() -> oss.keys("bucket-a").isEmpty());
        // The delete request's key is the URL with the bucket host prefix stripped.
        assertTrue(oss.requests().contains("DELETE bucket-a/" + full.substring("https://bucket-a.example/".length())));
    }

    /**
     * Returns the image row cached for the url, or null until the load has saved it.
     */
    private static ImageModel image(String url) {
        return SQLite.select().from(ImageModel.class).where(ImageModel_Table.url.eq(url)).querySingle(FlowManager.getDatabase(AppDataBase.class));
    }
}
