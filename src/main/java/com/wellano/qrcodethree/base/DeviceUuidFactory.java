/*
 * getInstance builds the single instance on its first call and returns that instance after it,
 * ignoring later contexts. The constructor reads the stored id, or makes a random UUID and stores
 * it, so the same id lasts until the app's preferences are cleared.
 */
package com.wellano.qrcodethree.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The device's id: made once, kept in the app's preferences and the same at every start.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    private static DeviceUuidFactory instance;
    private final UUID uuid;

    private DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes in the background, but the id in memory is used at once, so the wait
            // does not matter.
            prefs.edit().putString(PREFS_DEVICE_ID, id).apply();
        }
        uuid = UUID.fromString(id);
    }

    public static synchronized DeviceUuidFactory getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUuidFactory(context);
        }
        return instance;
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
