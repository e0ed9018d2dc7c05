package com.wellano.qrcodethree.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.request.BaseRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * The device with the backend: registers it at start, and loads the storage settings (where
 * UploadHelper stores files).
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";
    private static volatile String ossUploadUrl;

    /** Registers this device (its id, channel, app version and model) with the backend. */
    public static void addDevice(Context context) {
        String coId = SPUtils.getInstance().getString("app_coid");
        Map<String, String> device = new HashMap<>();
        device.put("appId", "qrcode3");
        // A stored "app_coid" wins. Without one, the id kept by DeviceUuidFactory is sent.
        device.put("deviceNo", StringUtils.isEmpty(coId)
                ? String.valueOf(DeviceUuidFactory.getInstance(context).getDeviceUuid()) : coId);
        device.put("channelNumber", SPUtils.getInstance().getString("app_channel_no", "Umeng"));
        // The version is written here by hand and does not follow the build's own version.
        device.put("appCode", "1.1.6");
        device.put("brand", Build.BRAND);
        device.put("model", Build.MODEL);
        device.put("osVersion", Build.VERSION.RELEASE);
        BaseRequest.post("device/add", device, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(TAG, "addDevice: " + e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d(TAG, "addDevice: " + response);
            }
        });
    }

    /** Loads the storage settings in the background. */
    public static void initOssConfig() {
        // This uses its own thread, because getOssUploadUrl blocks. A failure is only logged, and
        // the next call asks again.
        new Thread(() -> {
            try {
                getOssUploadUrl();
            } catch (IOException e) {
                Log.e(TAG, "initOssConfig: " + e.getMessage());
            }
        }).start();
    }

    /** Where files are stored: loaded from the backend once, then kept (blocks: not on the main thread). */
    public static String getOssUploadUrl() throws IOException {
        // There is no lock: concurrent first calls may each fetch. volatile makes the stored value
        // visible to every thread.
        if (ossUploadUrl == null) {
            Map<String, String> req = new HashMap<>();
            req.put("appId", "qrcode3");
            String resp = ResponseBaseUtils.getRealResponse(BaseRequest.postNow("oss/config", req));
            // On failure nothing is kept, so the next call asks the backend again.
            if (!ResponseBaseUtils.isSuccess(resp)) {
                throw new IOException("no storage settings: " + resp);
            }
            JsonObject data = new Gson().fromJson(resp, JsonObject.class).getAsJsonObject("data");
            // The reply must carry data.uploadUrl as a string.
            ossUploadUrl = data.get("uploadUrl").getAsString();
        }
        return ossUploadUrl;
    }
}
