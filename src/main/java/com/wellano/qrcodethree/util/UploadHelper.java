package com.wellano.qrcodethree.util;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.wellano.qrcodethree.base.DeviceUtils;
import com.zsxf.framework.bean.ResponseBaseUtils;
import com.zsxf.framework.request.BaseRequest;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads local files to the storage the backend names (DeviceUtils' storage settings).
 */
public class UploadHelper {

    private static final String TAG = "UploadHelper";
    /**
     * One daemon thread: uploads run one at a time in submit order, and this thread never keeps
     * the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "upload");
        t.setDaemon(true);
        return t;
    });

    /**
     * Uploads the file and returns the stored file's address, or "" when the file is missing or the
     * upload fails. The caller waits: the upload itself runs off the calling thread.
     */
    public static String uploadFile(String path) {
        // A null path becomes "", which is no file, so it returns "" just as a missing file does.
        final File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            return "";
        }
        Callable<String> upload = () -> {
            HttpUrl url = HttpUrl.get(DeviceUtils.getOssUploadUrl()).newBuilder()
                    .addQueryParameter("name", file.getName()).build();
            Request request = new Request.Builder().url(url)
                    .post(RequestBody.create(MediaType.parse("application/octet-stream"), file)).build();
            try (Response response = BaseRequest.client().newCall(request).execute()) {
                String resp = ResponseBaseUtils.getRealResponse(response.body() == null ? "" : response.body().string());
                if (!response.isSuccessful() || !ResponseBaseUtils.isSuccess(resp)) {
                    return "";
                }
                // A missing or non-string "data" throws inside the task; the caller sees it as an
                // ExecutionException and gets "".
                return new Gson().fromJson(resp, JsonObject.class).get("data").getAsString();
            }
        };
        try {
            // The 60 s start at submit, so time queued behind earlier uploads counts. On timeout
            // the caller gets "" while the task stays queued or running.
            return EXECUTOR.submit(upload).get(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            Log.e(TAG, "uploadFile " + path + ": " + e);
            return "";
        }
    }

    /**
     * The file name's suffix with its dot, in lower case ("a/b/Photo.JPG" gives ".jpg"); "" when
     * the name (the part after the last "/") has no dot, starts with its only dot or ends with a dot.
     */
    public static String getSuffixName(String fileName) {
        if (fileName == null) {
            return "";
        }
        String name = fileName.substring(fileName.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // A dot index below 0 means no dot, 0 means a name like ".gitignore", and a last-character
        // dot means "a."; all give "". "a.tar.gz" gives ".gz".
        if (dot <= 0 || dot == name.length() - 1) {
            return "";
        }
        // ROOT, so the case mapping does not change with the device language.
        return name.substring(dot).toLowerCase(Locale.ROOT);
    }
}
