package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.text.Selection;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the Android device around the app under Robolectric: its activity manager (starts the activities
 * the app asks for, finishes them, hands results back; runs the services it starts), its touch screen and keyboard, its clock and its screen.
 * It also plays the phone's system side: the alarms that fall due go off, notifications show in the shade, Firebase
 * gives the app its token and hands it the pushes sent to it (FirebaseCloud), a reboot sends BOOT_COMPLETED, the
 * person allows each permission asked for, a gallery answers an image pick, the media provider keeps Downloads, and a
 * WebView loads its page as a browser engine would (its address and links show, a tapped link is followed).
 * Everything runs on the Robolectric main thread; settle() lets the app's loopers and threads run.
 */
public class Device {
    static final long STEP_MS = 5000, START_MS = 15000, LOOKAHEAD_MS = 500, QUIET_MS = 300;

    /** A step the device cannot do (nothing to tap, no field ...): reported, and the session goes on. */
    public static class Miss extends RuntimeException {
        Miss(String message) {
            super(message);
        }
    }

    static class Entry {
        final ActivityController<? extends Activity> ctl;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> ctl, Activity caller, Intent intent, int requestCode) {
            this.ctl = ctl;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    public final List<Activity> started = new ArrayList<>();
    public final Set<Thread> ignored = new HashSet<>();
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowLooper looper = shadowOf(Looper.getMainLooper());
    final Deque<Entry> stack = new ArrayDeque<>();
    final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    int startId;
    final File out;
    final Canvas frame;
    int toasts = ShadowToast.shownToastCount();
    final DownloadsProvider media = Robolectric.setupContentProvider(DownloadsProvider.class, "media");
    /** The push token Firebase gives the app on this phone. */
    public final String token = "fcm-" + UUID.randomUUID();
    FirebaseMessagingService push;
    /** How far the person let the phone's clock run on (clock steps), beyond real time. */
    long ahead;
    /** An image pick the gallery is open for, and who asked. */
    Intent gallery;
    Activity galleryCaller;
    final Map<WebView, Page> pages = new WeakHashMap<>();
    static final Pattern LINK = Pattern.compile("<a\\s[^>]*href=\"([^\"]*)\"[^>]*>(.*?)</a>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);

    /** The page a WebView loaded: its address and links (text, address), or why it did not load. */
    static final class Page {
        final String url;
        final List<String[]> links = new ArrayList<>();
        String error;

        Page(String url) {
            this.url = url;
        }
    }

    public Device(File out) {
        this.out = out;
        frame = new Canvas(Bitmap.createBitmap(app.getResources().getDisplayMetrics().widthPixels,
                app.getResources().getDisplayMetrics().heightPixels, Bitmap.Config.ARGB_8888));
    }

    /** Starts the app as the launcher does: the manifest's MAIN/LAUNCHER activity in a new task. */
    public Activity launch() {
        firebase();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
        settle(START_MS, true);
        return top();
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.peek().ctl.get();
    }

    /** One step of the session (README "Start"); the device then settles. */
    public void step(String line) throws IOException {
        String[] p = line.trim().split("\\s+", 2);
        String arg = p.length > 1 ? p[1].trim() : "";
        switch (p[0]) {
            case "tap": tap(arg); break;
            case "type": {
                String[] q = arg.split("\\s+", 2);
                type(q[0], q.length > 1 ? q[1] : "");
                break;
            }
            case "back": back(); break;
            case "drawer": drawer(arg); break;
            case "wait": settle(arg.isEmpty() ? 15000 : (long) (Double.parseDouble(arg) * 1000), arg.isEmpty()); return;
            case "shot": System.out.println("screenshot " + shot(arg)); break;
            case "clock": clock(Long.parseLong(arg)); break;
            case "pick": pick(arg); break;
            case "reboot": reboot(); break;
            default: throw new Miss("unknown step '" + p[0] + "'");
        }
        settle(STEP_MS, true);
    }

    // ---- activity manager ----

    void start(Intent intent, int requestCode) {
        if (answered(intent)) return;
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        if (ri == null || !ri.activityInfo.packageName.equals(app.getPackageName())) {
            System.out.println("(device: no activity of the app for " + intent + ")");
            return;
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(ri.activityInfo.name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("(device: " + ri.activityInfo.name + " is not built)");
            return;
        }
        Entry prev = stack.peek();
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (boolean resumed = true; !stack.isEmpty(); resumed = false) close(stack.pop(), resumed);
            prev = null;
        } else if (prev != null) {
            prev.ctl.pause();
        }
        Entry e = new Entry(Robolectric.buildActivity(cls, intent), prev == null ? null : prev.ctl.get(), intent, requestCode);
        stack.push(e);
        started.add(e.ctl.get());
        e.ctl.setup();
        if (prev != null) prev.ctl.saveInstanceState(new Bundle()).stop();
    }

    /**
     * What the system or another app answers for the app: a permission request (the person allows it, the result goes
     * back to the activity) and an image pick, also through a chooser (the gallery opens; the pick step answers it).
     */
    private boolean answered(Intent intent) {
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            String[] names = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(app).grantPermissions(names);
            System.out.println("(device: the person allows " + String.join(", ", names) + ")");
            shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[names.length]));
            return true;
        }
        Intent target = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
        if (target == null || !Intent.ACTION_GET_CONTENT.equals(target.getAction()) && !Intent.ACTION_PICK.equals(target.getAction()))
            return false;
        gallery = intent;
        galleryCaller = top();
        System.out.println("(device: the gallery is open: pick <image file>, or back)");
        return true;
    }

    /** The person picks this image file in the open gallery: the app gets its content URI from the media provider. */
    void pick(String file) {
        File f = new File(file);
        if (gallery == null) throw new Miss("no gallery is open");
        if (!f.isFile()) throw new Miss("no file " + f.getAbsolutePath());
        shadowOf(galleryCaller).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(media.add(f.getAbsoluteFile())));
        gallery = null;
    }

    private void close(Entry e, boolean resumed) {
        if (!e.ctl.get().isFinishing()) e.ctl.get().finish();
        if (resumed) e.ctl.pause().stop();
        e.ctl.destroy();
    }

    /** Starts what the app asked to start and closes what it finished; true if anything changed. */
    boolean transitions() {
        boolean moved = false;
        ShadowApplication sa = shadowOf(app);
        Deque<IntentForResult> asked = new ArrayDeque<>();
        for (IntentForResult r; (r = sa.getNextStartedActivityForResult()) != null; ) asked.push(r);
        sa.clearNextStartedActivities();
        for (IntentForResult r : asked) {
            start(r.intent, r.requestCode);
            moved = true;
        }
        moved |= services(sa);
        for (Entry e : new ArrayList<>(stack)) {
            if (!e.ctl.get().isFinishing()) continue;
            boolean wasTop = e == stack.peek();
            stack.remove(e);
            close(e, wasTop);
            moved = true;
            Entry next = stack.peek();
            if (!wasTop || next == null) continue;
            next.ctl.restart();
            if (e.requestCode >= 0 && e.caller == next.ctl.get())
                shadowOf(e.caller).receiveResult(e.intent, shadowOf(e.ctl.get()).getResultCode(), shadowOf(e.ctl.get()).getResultIntent());
            next.ctl.resume().topActivityResumed(true).windowFocusChanged(true);
        }
        return moved;
    }

    /** Runs the services the app started (create, then a start command each time) and ends those it stopped. */
    private boolean services(ShadowApplication sa) {
        boolean moved = false;
        for (Intent i; (i = sa.getNextStoppedService()) != null; moved = true) {
            ServiceController<? extends Service> s = i.getComponent() == null ? null : services.remove(i.getComponent().getClassName());
            if (s != null) s.destroy();
        }
        for (Intent i; (i = sa.getNextStartedService()) != null; moved = true) {
            ResolveInfo ri = app.getPackageManager().resolveService(i, 0);
            if (ri == null || !ri.serviceInfo.packageName.equals(app.getPackageName())) continue;
            ServiceController<? extends Service> s = services.get(ri.serviceInfo.name);
            try {
                if (s == null) services.put(ri.serviceInfo.name, s = Robolectric.buildService(
                        Class.forName(ri.serviceInfo.name).asSubclass(Service.class), i).create());
            } catch (ClassNotFoundException e) {
                System.out.println("(device: " + ri.serviceInfo.name + " is not built)");
                continue;
            }
            s.withIntent(i).startCommand(0, ++startId);
        }
        return moved;
    }

    // ---- time ----

    /** Runs what is due on the main looper and the activity changes it asks for, and draws what changed. */
    public boolean idle() {
        boolean moved = !looper.isIdle();
        looper.idle();
        moved |= transitions();
        moved |= alarms() | pushes();
        web();
        for (View w : windows()) if (w.isDirty()) w.draw(frame);  // as a display would: scrolls and drawers move on
        return moved;
    }

    /**
     * Lets the device run for up to maxMs of real time, its clock keeping pace: main-looper tasks, activity changes,
     * the app's threads and AsyncTasks. untilQuiet: stops once for QUIET_MS nothing has moved, no app thread runs
     * and no main-looper task is due within LOOKAHEAD_MS.
     */
    public void settle(long maxMs, boolean untilQuiet) {
        Clock real = Clock.systemUTC();
        long start = real.millis(), last = start, quietFrom = start;
        for (long now = start; now - start < maxMs; now = real.millis()) {
            if (now > last) looper.idleFor(java.time.Duration.ofMillis(now - last));
            last = now;
            long next;
            if (idle() || threadsBusy() || (next = nextTask()) >= 0 && next <= LOOKAHEAD_MS) quietFrom = now;
            else if (untilQuiet && now - quietFrom >= QUIET_MS) return;
            pause(10);
        }
    }

    /** The AlarmManager's alarms that are due on the phone's clock go off, as the system fires them. */
    private boolean alarms() {
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        boolean fired = false;
        for (ShadowAlarmManager.ScheduledAlarm a : am.getScheduledAlarms()) {
            boolean wall = a.type == AlarmManager.RTC || a.type == AlarmManager.RTC_WAKEUP;
            if (a.triggerAtTime > (wall ? System.currentTimeMillis() : SystemClock.elapsedRealtime()) + ahead) continue;
            am.fireAlarm(a);
            fired = true;
        }
        return fired;
    }

    /** As on a new install, Firebase gives the app's messaging service (the manifest's MESSAGING_EVENT one) its token. */
    private void firebase() {
        ResolveInfo ri = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        if (ri == null) return;
        try {
            push = Robolectric.buildService(Class.forName(ri.serviceInfo.name).asSubclass(FirebaseMessagingService.class)).create().get();
        } catch (ClassNotFoundException e) {
            System.out.println("(device: " + ri.serviceInfo.name + " is not built)");
            return;
        }
        push.onNewToken(token);
    }

    /** Firebase hands each message sent to the app's token to its messaging service, on a thread of its own. */
    private boolean pushes() {
        if (push == null) return false;
        List<Map<String, String>> in = FirebaseCloud.take(token);
        for (Map<String, String> data : in) {
            Bundle b = new Bundle();
            data.forEach(b::putString);
            RemoteMessage m = new RemoteMessage(b);
            new Thread(() -> push.onMessageReceived(m), "Firebase-Messaging").start();
        }
        return !in.isEmpty();
    }

    /** The phone restarts: its alarms are gone, then the system sends BOOT_COMPLETED to the apps. */
    void reboot() {
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms())
            if (a.operation != null) am.cancel(a.operation);
            else am.cancel(a.onAlarmListener);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    }

    private static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Milliseconds to the next main-looper task (a cursor blink does not count), -1 when none. */
    private long nextTask() {
        MessageQueue q = Looper.getMainLooper().getQueue();
        synchronized (q) {
            for (Message m = ReflectionHelpers.getField(q, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                if (m.getTarget() == null) continue;
                if (m.getCallback() != null && m.getCallback().getClass().getName().equals("android.widget.Editor$Blink")) continue;
                return Math.max(0, m.getWhen() - SystemClock.uptimeMillis());
            }
        }
        return -1;
    }

    /** An AsyncTask is running, or a thread the app started (it has the app's class loader) is. */
    private boolean threadsBusy() {
        if (AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) return true;
        Thread self = Thread.currentThread();
        Thread[] all = new Thread[Thread.activeCount() * 2 + 16];
        int n = Thread.enumerate(all);
        for (int i = 0; i < n; i++) {
            Thread t = all[i];
            if (t != self && t.getState() == Thread.State.RUNNABLE && t.getContextClassLoader() == self.getContextClassLoader()
                    && !ignored.contains(t)) return true;
        }
        return false;
    }

    /**
     * The phone lies idle for some minutes (screen off, then on): the alarms due in that time go off, and the PIN
     * lock's clock, when the app has one (zaldetra.roman.simedpatient_security.managers.AppLock.clock), moves on by that much.
     */
    void clock(long minutes) {
        ahead += minutes * 60_000;
        Field f;
        try {
            f = Class.forName("zaldetra.roman.simedpatient_security.managers.AppLock").getField("clock");
        } catch (ReflectiveOperationException e) {
            throw new Miss("the app has no lock clock to move");
        }
        Entry e = stack.peek();
        if (e != null) e.ctl.pause().stop();
        try {
            Object old = f.get(null);
            Method millis = f.getType().getMethod("millis");
            long shift = minutes * 60_000;
            f.set(null, Proxy.newProxyInstance(f.getType().getClassLoader(), new Class<?>[]{f.getType()},
                    (proxy, m, a) -> m.equals(millis) ? (Long) millis.invoke(old) + shift : m.invoke(old, a)));
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(ex);
        }
        if (e != null) e.ctl.restart().resume().topActivityResumed(true).windowFocusChanged(true);
    }

    // ---- touch screen and keyboard ----

    /** The view shown under an id name, a text or a content description, topmost window first. */
    public View find(String what) {
        List<View> ws = windows();
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = find(ws.get(i), what);
            if (v != null) return v;
        }
        throw new Miss("nothing on the screen called '" + what + "'");
    }

    private static View find(View v, String what) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (what.equals(idName(v)) || what.equals(String.valueOf(v.getContentDescription()))
                || v instanceof TextView && what.equals(((TextView) v).getText().toString().trim())) return v;
        if (v instanceof ViewGroup) {
            int n = ((ViewGroup) v).getChildCount();
            for (int i = 0; i < n; i++) {  // stacked children (a FrameLayout's, an open drawer over the content) as a finger meets them: the top one first
                View r = find(((ViewGroup) v).getChildAt(v instanceof FrameLayout || v instanceof DrawerLayout ? n - 1 - i : i), what);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** A tap on what the screen shows under that name: a view, else a link of a page, else a notification in the shade. */
    void tap(String what) {
        View v;
        try {
            v = find(what);
        } catch (Miss m) {
            if (followLink(what) || openNotification(what)) return;
            throw m;
        }
        tap(v);
    }

    /** A link of a page on the screen (its text or address) is touched: the page's WebViewClient first, then the load. */
    private boolean followLink(String what) {
        for (View w : windows()) {
            WebView v = first(w, WebView.class);
            Page p = v == null ? null : pages.get(v);
            if (p != null) for (String[] l : p.links) if (what.equals(l[0]) || what.equals(l[1])) {
                WebViewClient c = shadowOf(v).getWebViewClient();
                if (c == null || !c.shouldOverrideUrlLoading(v, l[1])) v.loadUrl(l[1]);
                return true;
            }
        }
        return false;
    }

    /** A notification in the shade (its title or text) is touched: its content intent is sent; an auto-cancel one goes. */
    private boolean openNotification(String what) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification s : nm.getActiveNotifications()) {
            Notification n = s.getNotification();
            if (!what.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && !what.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) continue;
            if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) nm.cancel(s.getTag(), s.getId());
            try {
                if (n.contentIntent != null) n.contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new Miss("the notification's intent is cancelled");
            }
            return true;
        }
        return false;
    }

    /** A WebView on the screen loads a new address as a browser engine would: the device fetches the page and keeps its links. */
    private void web() {
        for (View w : windows()) {
            WebView v = first(w, WebView.class);
            String url = v == null ? null : shadowOf(v).getLastLoadedUrl();
            if (url == null || pages.containsKey(v) && url.equals(pages.get(v).url)) continue;
            Page p = new Page(url);
            pages.put(v, p);
            try (InputStream in = new URL(url).openStream()) {
                Matcher m = LINK.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                while (m.find()) p.links.add(new String[]{m.group(2).replaceAll("<[^>]*>", "").trim(), new URL(new URL(url), m.group(1)).toString()});
            } catch (IOException e) {
                p.error = e.toString();
            }
        }
    }

    /** A finger touches the middle of the view (scrolled into sight first) and lifts. */
    public void tap(View v) {
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        looper.idle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Taps the field, selects its text and types over it, one character at a time as a keyboard commits them. */
    public void type(String id, String text) {
        View v = find(id);
        if (!(v instanceof EditText)) throw new Miss("'" + id + "' is not a text field");
        EditText field = (EditText) v;
        tap(field);
        idle();
        field.requestFocus();
        Selection.selectAll(field.getText());
        InputConnection ic = field.onCreateInputConnection(new EditorInfo());
        for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i)))
            ic.commitText(new String(Character.toChars(text.codePointAt(i))), 1);
    }

    public void back() {
        if (gallery != null) {  // the person leaves the gallery without a pick
            shadowOf(galleryCaller).receiveResult(gallery, Activity.RESULT_CANCELED, null);
            gallery = null;
            return;
        }
        List<View> ws = windows();
        View topWindow = ws.isEmpty() ? null : ws.get(ws.size() - 1);
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView() == topWindow) {
                d.onBackPressed();
                return;
            }
        if (top() != null) top().onBackPressed();
    }

    /** Opens the activity's navigation drawer and taps the item with that title (only opens it without one). */
    void drawer(String title) {
        DrawerLayout dl = top() == null ? null : first(top().getWindow().getDecorView(), DrawerLayout.class);
        if (dl == null) throw new Miss("no drawer on the screen");
        dl.openDrawer(GravityCompat.START, false);
        settle(STEP_MS, true);
        if (!title.isEmpty()) tap(find(title));
    }

    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = first(((ViewGroup) v).getChildAt(i), type);
                if (r != null) return r;
            }
        return null;
    }

    // ---- screen ----

    /** The windows on the screen, bottom to top: the resumed activity's and those over it (dialogs, popups). */
    List<View> windows() {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        List<View> shown = new ArrayList<>();
        for (View r : new ArrayList<>(roots)) {
            if (r.getVisibility() != View.VISIBLE) continue;
            Activity owner = null;
            for (Activity a : started) if (a.getWindow() != null && a.getWindow().peekDecorView() == r) owner = a;
            if (owner == null) owner = activityOf(r.getContext());
            if (owner == null || owner == top()) shown.add(r);
        }
        return shown;
    }

    private static Activity activityOf(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    static String idName(View v) {
        int id = v.getId();
        if (id == View.NO_ID || (id >>> 24) != 0x7f) return null;
        try {
            return v.getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The resumed activity, its fragments, a new toast, and every text, button and field on each window. */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        Activity a = top();
        sb.append("== ").append(a == null ? "(no activity: the app is closed)" : a.getClass().getName()).append('\n');
        if (a instanceof FragmentActivity) fragments(((FragmentActivity) a).getSupportFragmentManager(), "   ", sb);
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("   toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        for (View w : windows()) {
            String kind = a != null && a.getWindow().peekDecorView() == w ? "activity" : "window";
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.getWindow() != null && d.getWindow().peekDecorView() == w) kind = "dialog " + d.getClass().getSimpleName();
            sb.append("-- ").append(kind).append('\n');
            views(w, sb);
        }
        StatusBarNotification[] shade = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
        if (shade.length > 0) sb.append("-- notifications\n");
        for (StatusBarNotification s : shade)
            sb.append("   notification \"").append(s.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(s.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
        return sb.toString();
    }

    private static void fragments(FragmentManager fm, String pad, StringBuilder sb) {
        for (Fragment f : fm.getFragments()) {
            boolean shown = f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                    ? ((DialogFragment) f).getDialog().isShowing() : f.isVisible();
            if (!shown) continue;
            sb.append(pad).append("fragment ").append(f.getClass().getSimpleName())
                    .append(f.getTag() != null ? " (" + f.getTag() + ")" : "").append('\n');
            if (f.isAdded()) fragments(f.getChildFragmentManager(), pad + "  ", sb);
        }
    }

    private void views(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = idName(v), line = null;
        if (v instanceof EditText) {
            EditText e = (EditText) v;
            line = "field  " + id + " \"" + e.getText() + "\"" + (e.getHint() != null ? " hint \"" + e.getHint() + "\"" : "");
        } else if (v instanceof CompoundButton) {
            line = "check  " + id + " \"" + ((TextView) v).getText() + "\" " + (((CompoundButton) v).isChecked() ? "[x]" : "[ ]");
        } else if (v instanceof TextView && (v instanceof Button || v.isClickable())) {
            line = "button " + id + " \"" + ((TextView) v).getText() + "\"";
        } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line = "text   " + id + " \"" + ((TextView) v).getText() + "\"";
        } else if (v instanceof WebView) {
            Page p = pages.get(v);
            line = "web    " + id + " " + (p == null ? "(nothing loaded)" : p.url + (p.error != null ? " (" + p.error + ")" : ""));
            if (p != null) for (String[] l : p.links) line += "\n   link   \"" + l[0] + "\" " + l[1];
        } else if (v.isClickable() && (id != null || v.getContentDescription() != null)) {
            line = "button " + id + (v.getContentDescription() != null ? " \"" + v.getContentDescription() + "\"" : "");
        }
        if (line != null)
            sb.append("   ").append(v instanceof WebView ? line : line.replace("\n", " / ")).append(v.isEnabled() ? "" : " (disabled)").append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) views(((ViewGroup) v).getChildAt(i), sb);
    }

    /** Draws the screen as the windows stack up (a dialog's dim included) into a PNG; returns the file. */
    public File shot(String name) throws IOException {
        File file = new File(name).isAbsolute() ? new File(name) : new File(out, name);
        file.getAbsoluteFile().getParentFile().mkdirs();
        int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            Rect at = new Rect(0, 0, root.getWidth(), root.getHeight());
            if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0)
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, w, h), lp.x, lp.y, at);
            }
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            canvas.restore();
        }
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return file;
    }
}
