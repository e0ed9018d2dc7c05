package com.wellano.qrcodethree;

import android.app.Application;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.wellano.qrcodethree.dao.DaoMaster;
import com.wellano.qrcodethree.dao.DaoSession;

/**
 * The application: opens the local database at start, sets up the SDKs once the user has agreed
 * to the privacy terms, and leaves the app.
 */
public class App extends Application {

    private static App instance;
    private static DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // utilcodex starts itself through a provider of its own manifest, which this build does not merge
        Utils.init(this);
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(this, "qrcode.db");
        // DevOpenHelper drops and recreates every table when the schema version rises, so stored
        // records do not survive such an upgrade.
        daoSession = new DaoMaster(helper.getWritableDb()).newSession();
    }

    public static App getInstance() {
        return instance;
    }

    public static DaoSession getDaoSession() {
        // Null until onCreate has run.
        return daoSession;
    }

    /** The SDK set-up that may only run after the user's consent. */
    public static void initConfig() {
        // Each call adds one more adapter, so calling this twice prints every log line twice.
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    /** Finishes every activity and ends the process. */
    public static void exitAPP() {
        ActivityUtils.finishAllActivities();
        // Nothing after this line runs; the activities are finished first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
