package com.wellano.qrcodethree;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.wellano.qrcodethree.activity.MainActivity;
import com.zsxf.framework.request.BaseRequest;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import okhttp3.Dispatcher;

/** The main screen as the app opens it, its pages, clicks and started screens. */
class MainScreen {

    /**
     * Kept so tests can pause and resume the screen and trigger its resume work.
     */
    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    /** A fresh backend and no session (before and after each test: SPUtils outlives the test). */
    static void reset() {
        // answers still on their way to an earlier test would land in this one
        settle();
        TestSupport.startBackend();
        SPUtils.getInstance().clear();
    }

    MainScreen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** Waits for every request on its way and runs what its answer does. */
    static void settle() {
        // Every request goes through this client's dispatcher; idling afterwards runs the
        // callbacks its answers posted to the main thread.
        Dispatcher calls = BaseRequest.client().dispatcher();
        TestSupport.idleUntil(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Selects the tab and returns its page. */
    <T extends Fragment> T page(int tab, Class<T> type) {
        ((ViewGroup) activity.findViewById(R.id.bottomTabView)).getChildAt(tab).performClick();
        // Idles first so the page switch has been applied before the fragments are searched.
        idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no page " + type);
    }

    void click(Fragment page, int id) {
        page.requireView().findViewById(id).performClick();
        idle();
    }

    /** The class name of the next screen started, or null. */
    String next() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // An intent with no component is reported by its action.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    /**
     * Like next, this removes the intent from the queue of started screens.
     */
    Intent nextIntent() {
        return shadowOf(activity).getNextStartedActivity();
    }
}
