/*
 * Keeps its own back stack of ActivityController objects and drives Robolectric's lifecycle calls
 * on it: launch pauses and stops the current top and sets up the new one, and settle pulls started
 * intents off the top activity, tears down finishing activities and hands their results back to
 * the activity that asked. The requester map and permissionAsked carry state from settle to
 * doStep, so allow and deny only work after settle has caught a permission request. find, search
 * and shownChildren look only in the topmost shown window, while show prints every window of the
 * top activity and composites them into one image.
 */
package com.wellano.qrcodethree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.uuzuche.lib_zxing.activity.CaptureActivity;
import com.wellano.qrcodethree.activity.StartActivity;
import com.zsxf.framework.request.BaseRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command's runner, not a test: only the Maven profile "run" runs it (README "Running
 * the app"). It runs the app on Robolectric: starts the backend stand-in, launches StartActivity,
 * takes the ';'-separated steps of -Dsteps and after each prints the activity shown with its
 * visible texts, dialogs included, and saves a PNG of the screen in target/run/.
 * Steps: tap:X (the view with id X, else the one showing text X), type:X=TEXT, back,
 * camera:PATH (the picture file the camera stand-in sees), allow / deny (answers the permission
 * request as the system does), wait:MS (lets app time pass). Before a step prints, the backend's
 * answers and the pictures on their way are waited for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AppRunner {

    /**
     * The last element is the activity on screen; top reads it and every step acts on it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** activity started for a result -> the activity and intent that asked for it */
    private final Map<Activity, Object[]> requester = new HashMap<>();
    /** The system's permission request that waits for allow / deny. */
    private Intent permissionAsked;
    /**
     * Number of toasts already printed, so show reports only new ones, and then only the latest
     * text even if several arrived.
     */
    private int toasts;
    private final File out = new File("target/run");

    @Test
    public void run() throws Exception {
        TestSupport.startBackend();
        out.mkdirs();
        // Deletes earlier PNGs so target/run holds only this run's screens.
        for (File f : out.listFiles()) f.delete();
        System.out.println("== 0 launch StartActivity");
        // A request code of -1 marks a launch not made for a result, so no requester entry is
        // made.
        launch(new Intent(RuntimeEnvironment.getApplication(), StartActivity.class), null, -1);
        settle(2000);
        show(0);
        // MainActivity's leave-the-app answer calls System.exit: end the run there, not the JVM
        System.setSecurityManager(new SecurityManager() {
            // Every other permission check passes, so installing this manager blocks only exiting.
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        // The finally removes the manager even when a step throws.
        try {
            steps();
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void steps() throws Exception {
        int n = 0;
        // Without -Dsteps the single empty step is skipped and only the launch screen is shown.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            n++;
            // An empty stack means the app has left; the remaining steps are not run.
            if (stack.isEmpty()) break;
            System.out.println("== " + n + " " + step);
            try {
                doStep(step);
                settle(2000);
            } catch (RuntimeException ex) {
                // The exit may surface wrapped in other exceptions, so the cause chain is
                // searched; any other failure is rethrown and ends the run.
                Throwable c = ex;
                while (c != null && !(c instanceof SecurityException)) c = c.getCause();
                if (c == null) throw ex;
                System.out.println("the app ended the process: " + c.getMessage());
                return;
            }
            show(n);
        }
    }

    private void doStep(String step) {
        int i = step.indexOf(':');
        // "type:title=Hi" gives kind "type" and arg "title=Hi"; "back" has no colon and gets arg
        // "".
        String kind = i < 0 ? step : step.substring(0, i), arg = i < 0 ? "" : step.substring(i + 1);
        switch (kind) {
            case "tap":
                View v = find(arg, true);
                if (v == null) throw new IllegalArgumentException("nothing to tap: " + arg);
                // Scrolls enclosing scroll views so the whole view is on screen before clicking.
                v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
                v.performClick();
                break;
            case "type":
                // The limit of 2 keeps later '=' in the text: "type:q=a=b" types "a=b". The step
                // needs an '='.
                String[] kv = arg.split("=", 2);
                View e = find(kv[0], false);
                if (!(e instanceof TextView)) throw new IllegalArgumentException("nothing to type into: " + kv[0]);
                ((TextView) e).setText(kv[1]);
                break;
            case "back":
                List<View> roots = shownRoots();
                // Back goes to the topmost window, so a shown dialog gets it before the activity.
                View root = roots.get(roots.size() - 1);
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "camera":
                System.setProperty(CaptureActivity.IMAGE_SETTING, new File(arg).getAbsolutePath());
                break;
            case "allow":
            case "deny":
                if (permissionAsked == null) throw new IllegalArgumentException("no permission request");
                String[] perms = permissionAsked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                int[] results = new int[perms.length];
                // Every requested permission gets the same answer: two permissions and deny give
                // two PERMISSION_DENIED results.
                java.util.Arrays.fill(results, kind.equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                // Granting on the application too makes later permission checks agree with the
                // answer.
                if (kind.equals("allow")) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
                // delivered as the system's answer, so the activity no longer holds the request as pending
                shadowOf(top()).receiveResult(permissionAsked, Activity.RESULT_OK, new Intent()
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, perms)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
                permissionAsked = null;
                break;
            case "wait":
                // Advances app time on the main looper; the settle after the step still waits for
                // work in flight.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                break;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /**
     * In the top window (a dialog takes the touches), the view with id name X, else the one whose
     * text, hint or description is X; to tap, the first such view's nearest self-or-ancestor that
     * takes clicks.
     */
    private View find(String x, boolean tap) {
        // 0 when no id resource has this name; the loop then starts at pass 1 and matches by text
        // only.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(x, "id", "com.wellano.qrcodethree");
        List<View> roots = shownRoots();
        // Pass 0 matches by id, pass 1 by text, hint or description, so an id match wins over a
        // text match.
        for (int pass = id == 0 ? 1 : 0; pass < 2; pass++) {
            List<View> found = new ArrayList<>();
            search(roots.get(roots.size() - 1), x, pass == 0 ? id : 0, found);
            for (View v : found) {
                // Climbs to the nearest view that takes clicks; when none is found the next match
                // is tried.
                while (tap && v != null && !v.hasOnClickListeners() && !v.isClickable()) {
                    v = v.getParent() instanceof View ? (View) v.getParent() : null;
                }
                if (v != null) return v;
            }
        }
        return null;
    }

    private void search(View v, String x, int id, List<View> found) {
        // With an id, only the id is compared; with id 0, a TextView's text or hint or any view's
        // content description must equal x.
        if (id != 0 ? v.getId() == id
                : v instanceof TextView && (x.equals(String.valueOf(((TextView) v).getText()))
                || x.equals(String.valueOf(((TextView) v).getHint())))
                || x.equals(String.valueOf(v.getContentDescription()))) found.add(v);
        for (View child : shownChildren(v)) search(child, x, id, found);
    }

    /** The shown children; of a ViewPager only its current page. */
    private static List<View> shownChildren(View v) {
        List<View> children = new ArrayList<>();
        if (!(v instanceof ViewGroup)) return children;
        for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View c = ((ViewGroup) v).getChildAt(i);
            // A ViewPager keeps neighbouring pages laid out side by side; the current page is the
            // child whose left equals the pager's scrollX, as 720 for page 1 of a 720 px pager.
            if (c.isShown() && (!(v instanceof ViewPager) || c.getLeft() == v.getScrollX())) children.add(c);
        }
        return children;
    }

    private Activity top() {
        // null only with an empty stack; callers check the stack first.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    private void launch(Intent intent, Activity from, int requestCode) {
        try {
            // Only explicit intents reach here; settle prints those without a component instead.
            Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // The covered activity is paused and stopped, as the system does when another covers
            // it.
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            ActivityController<? extends Activity> ctl = Robolectric.buildActivity(c, intent).setup();
            stack.add(ctl);
            // Records who asked and with what intent, so settle can deliver the result when this
            // activity finishes.
            if (requestCode >= 0) requester.put(ctl.get(), new Object[]{from, intent});
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Lets the app run: the main looper, started and finished activities, until appMillis of app
     * time have passed with no backend call or picture load in flight (60 s of real time at most).
     */
    private void settle(long appMillis) throws InterruptedException {
        // Real-time bound, apart from the app time idled below.
        long deadline = System.currentTimeMillis() + 60_000;
        // quiet counts rounds in a row with nothing in flight; each round idles appMillis / 30, so
        // with 2000 ms the loop ends after about 2 s of app time with no work, and any busy round
        // starts the count again.
        for (int quiet = 0; quiet < 30 && System.currentTimeMillis() < deadline; quiet = working() ? 0 : quiet + 1) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(appMillis / 30));
            // Real time lets the network and picture-loading threads make progress.
            Thread.sleep(20);
            boolean changed = true;
            // Repeats until a pass changes nothing, since launching or finishing one activity can
            // start or finish another.
            while (changed && !stack.isEmpty()) {
                changed = false;
                Activity top = top();
                // One started intent is taken per pass; the loop fetches the next on the following
                // pass.
                ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
                if (next != null) {
                    changed = true;
                    if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) {
                        permissionAsked = next.intent;
                        System.out.println("the system asks the user for " + String.join(", ", next.intent
                                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)) + " (steps allow / deny)");
                    } else if (next.intent.getComponent() == null) {
                        System.out.println("the app asks the system for: " + next.intent);
                    } else {
                        launch(next.intent, top, next.requestCode);
                    }
                }
                // Walks from the top down so removing by index leaves the indices still to visit
                // valid.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    ActivityController<? extends Activity> ctl = stack.get(i);
                    Activity a = ctl.get();
                    if (!a.isFinishing()) continue;
                    changed = true;
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    ctl.pause().stop().destroy();
                    Object[] req = requester.remove(a);
                    // The result is delivered only if the asking activity is still on the stack.
                    if (req != null && stack.contains(controllerOf((Activity) req[0]))) {
                        shadowOf((Activity) req[0]).receiveResult((Intent) req[1], shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    // Only a finished top uncovers another; a finished activity underneath changes
                    // nothing on screen.
                    if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                }
            }
        }
    }

    /** Whether a backend call (okhttp) or a picture load (Glide's engine jobs) is in flight. */
    private static boolean working() {
        // Reads Glide's engine and its map of running jobs by reflection; the field names belong
        // to Glide's internals.
        Object engine = ReflectionHelpers.getField(Glide.get(RuntimeEnvironment.getApplication()), "engine");
        Map<?, ?> jobs = ReflectionHelpers.getField(ReflectionHelpers.getField(engine, "jobs"), "jobs");
        // The map is read under the engine's lock, so the read does not interleave with code
        // synchronized on the engine.
        synchronized (engine) {
            // Counts running and queued calls of the app's shared client only; calls on other
            // clients are not seen.
            return BaseRequest.client().dispatcher().runningCallsCount() + BaseRequest.client().dispatcher().queuedCallsCount() > 0
                    || !jobs.isEmpty();
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : stack) if (c.get() == a) return c;
        return null;
    }

    /** The top activity's window and its other windows (dialogs, popups) above it. */
    private List<View> shownRoots() {
        // WindowManagerGlobal's mViews holds the root view of every window the process has added.
        List<View> all = ReflectionHelpers.getField(ReflectionHelpers.callStaticMethod(
                android.view.WindowManagerGlobal.class, "getInstance"), "mViews");
        List<View> shown = new ArrayList<>();
        if (top() == null) return shown;
        shown.add(top().getWindow().getDecorView());
        for (View v : all) {
            // Unwraps context wrappers, such as a dialog's themed context, down to the activity
            // that owns the window.
            Context c = v.getContext();
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            // mViews is in the order windows were added, so the last root is the newest window,
            // which find and back treat as topmost.
            if (c == top() && v != shown.get(0) && v.isShown()) shown.add(v);
        }
        return shown;
    }

    private void show(int n) throws Exception {
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Robolectric records a call to kill the own process instead of ending the JVM.
        if (ShadowProcess.wasKilled(android.os.Process.myPid())) System.out.println("the app ended its process");
        if (stack.isEmpty()) {
            System.out.println("no activity shown: the app has left");
            return;
        }
        List<View> roots = shownRoots();
        Bitmap bmp = null;
        Canvas canvas = null;
        for (View root : roots) {
            boolean isActivity = root == top().getWindow().getDecorView();
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            System.out.println((isActivity ? "activity: " + top().getClass().getSimpleName() : "dialog:")
                    + "\n    " + String.join(" | ", texts));
            if (isActivity) {
                bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bmp);
                root.draw(canvas);
            } else if (canvas != null) {
                // A translucent dark layer goes over what is drawn so far, once per dialog, so
                // stacked dialogs darken the screen further.
                canvas.drawColor(0x66000000);
                int g = root.getLayoutParams() instanceof WindowManager.LayoutParams
                        ? ((WindowManager.LayoutParams) root.getLayoutParams()).gravity : Gravity.CENTER;
                int vg = g & Gravity.VERTICAL_GRAVITY_MASK;
                // Vertical place follows the window's gravity; horizontal is always centred. A 400
                // px popup at BOTTOM on a 1440 px screen is drawn at y = 1040.
                float y = vg == Gravity.BOTTOM ? bmp.getHeight() - root.getHeight()
                        : vg == Gravity.TOP ? 0 : (bmp.getHeight() - root.getHeight()) / 2f;
                canvas.save();
                canvas.translate((bmp.getWidth() - root.getWidth()) / 2f, y);
                root.draw(canvas);
                canvas.restore();
            }
        }
        if (bmp != null) {
            // The step number gives the name: step 3 saves 03.png, the launch 00.png.
            File png = new File(out, String.format("%02d.png", n));
            try (FileOutputStream fo = new FileOutputStream(png)) {
                bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
            }
            System.out.println("screen: " + png.getPath());
        }
    }

    /** The texts on screen (scrolled-out ones left out) and the address of a web page shown. */
    private void collect(View v, List<String> texts) {
        // A web view's content is not read; only its address is printed.
        if (v instanceof WebView) {
            texts.add("(web page " + ((WebView) v).getUrl() + ")");
            return;
        }
        // false when the view is clipped fully out of sight, as when scrolled away; its children
        // are then skipped too.
        if (!v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String t = ((TextView) v).getText().toString().replace('\n', ' ');
            // Edit fields are shown in brackets with their id name, to tell them from labels.
            texts.add(v instanceof EditText ? "[" + name(v) + ": " + t + "]" : t);
        } else if (v instanceof EditText) {
            // An empty edit field shows its hint instead; with no hint String.valueOf prints
            // "null".
            texts.add("[" + name(v) + ": " + String.valueOf(((EditText) v).getHint()).replace('\n', ' ') + "]");
        } else if (v.getContentDescription() != null && !(v instanceof ViewGroup)) {
            texts.add("(" + v.getContentDescription() + ")");
        }
        for (View child : shownChildren(v)) collect(child, texts);
    }

    private String name(View v) {
        // The id's resource entry name, the same name a tap or type step uses; "edit" when the
        // view has no id.
        return v.getId() == View.NO_ID ? "edit" : v.getResources().getResourceEntryName(v.getId());
    }
}
