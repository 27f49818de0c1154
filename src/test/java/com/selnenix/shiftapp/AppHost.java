package com.selnenix.shiftapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnenix.shiftapp.view.activities.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Does the host's part for the app under Robolectric: starts SplashActivity the way the launcher
 * does, starts each activity the app asks for, runs the main looper while the app's threads work,
 * and reads what the screen shows. Used by the start command and by the tests.
 */
public class AppHost {

    /**
     * Singletons that keep a Context or listeners; each Robolectric test has a new Application.
     * Those that ShiftApplication.onCreate sets up (chat, screen sharing, OneSignal, Planhat,
     * analytics) are not here: the test's Application has set them up again before @Before runs.
     */
    private static final String[] SINGLETONS = {
            "general.SPManager", "config.EnvironmentsHelper", "config.ConfigHelper",
            "notify.impl.LanguageEventService",
            "notify.impl.RoleTypeEventService", "view.activities.AfterLoginActivityCreator",
            "notify.impl.SelectedDateEventService", "notify.impl.SignalRService"};

    static {
        // Android's runtime gives every process a default handler for uncaught exceptions; a
        // library that chains to it (Mixpanel) ends the JVM when there is none. Here it prints.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> throwable.printStackTrace());
        // A spinner tells its listener of a new selection after layout, with the item's view, as
        // on a device; Robolectric's default calls the listener at once with no view.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final List<String> shown = new ArrayList<>();
    /** Activities started with startActivityForResult, which get their result back when they finish. */
    private final Set<Activity> forResult = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Back-stack activities the app asked to recreate (see ShadowActivityRecreate). */
    private static final Set<Activity> toRecreate = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<ShadowActivity.PermissionsRequest> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    /** Told of each activity as it comes on screen. */
    public Consumer<Activity> onShown = activity -> { };
    /** The intents meant for other apps, in order. */
    public final List<Intent> otherApps = new ArrayList<>();

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    public static void resetSingletons() {
        toRecreate.clear();
        Services.reset();
        for (String name : SINGLETONS) {
            try {
                Class<?> type = Class.forName("com.selnenix.shiftapp." + name);
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && field.getType() == type) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException ignored) {
                // a class not in this build keeps nothing
            }
        }
    }

    /** Starts the launcher activity and waits until the app settles on a screen. */
    public Activity launch() {
        // The device's clock shows the date of today, not Robolectric's start near 1970.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        // Every device has an ANDROID_ID, which the app sends as its device id.
        if (Settings.Secure.getString(application().getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(application().getContentResolver(), Settings.Secure.ANDROID_ID, "5ea7c0de0a11ce01");
        }
        Intent intent = new Intent(application(), SplashActivity.class)
                .setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        open(intent);
        return settle();
    }

    static void recreateWhenShown(Activity activity) {
        toRecreate.add(activity);
    }

    public Activity current() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Names of the activities shown so far, in order. */
    public List<String> shown() {
        return shown;
    }

    /**
     * Runs the main looper and follows the activities the app starts and finishes until nothing
     * has happened for a while.
     */
    public Activity settle() {
        long start = System.currentTimeMillis();
        long quietSince = start;
        while (System.currentTimeMillis() - quietSince < 800 && System.currentTimeMillis() - start < 20000) {
            // The app's clock goes on with real time, so delayed work runs when it is due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent next = shadowOf(application()).getNextStartedActivity();
            if (next != null) {
                // The started-for-result list runs beside the started list; its newest entry
                // carries this start's request code.
                ShadowActivity.IntentForResult started = stack.isEmpty() ? null
                        : shadowOf(stack.peek().get()).getNextStartedActivityForResult();
                open(next);
                if (started != null && started.intent == next && started.requestCode >= 0) {
                    forResult.add(current());
                }
                quietSince = System.currentTimeMillis();
                continue;
            }
            Intent service = shadowOf(application()).getNextStartedService();
            if (service != null) {
                Services.start(service);
                quietSince = System.currentTimeMillis();
                continue;
            }
            if (answerPermissionRequest()) {
                quietSince = System.currentTimeMillis();
                continue;
            }
            if (!stack.isEmpty() && stack.peek().get().isFinishing()) {
                Activity finished = stack.pop().pause().stop().destroy().get();
                if (!stack.isEmpty() && forResult.remove(finished)) {
                    shadowOf(stack.peek().get()).receiveResult(finished.getIntent(),
                            shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
                }
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                    if (toRecreate.remove(stack.peek().get())) {
                        stack.peek().recreate();
                    }
                    shown.add(stack.peek().get().getClass().getSimpleName());
                    onShown.accept(stack.peek().get());
                }
                quietSince = System.currentTimeMillis();
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return current();
    }

    /** Answers the top activity's newest permission request the way a user who taps Allow does. */
    private boolean answerPermissionRequest() {
        if (stack.isEmpty()) {
            return false;
        }
        Activity activity = stack.peek().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null || !answered.add(request)) {
            return false;
        }
        shadowOf(application()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return true;
    }

    private void open(Intent intent) {
        if (intent.getComponent() == null
                || !intent.getComponent().getPackageName().equals(application().getPackageName())) {
            // Another app's screen (settings, store, browser, dialler): this host has none.
            System.out.println("(the app asks another app for: " + intent + ")");
            otherApps.add(intent);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                close();
            } else if (!stack.isEmpty() && !stack.peek().get().isFinishing()) {
                stack.peek().pause().stop();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            stack.push(controller);
            controller.setup();
            shown.add(type.getSimpleName());
            onShown.accept(controller.get());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity for " + intent, e);
        }
    }

    /** Closes every activity, as the system does when the app's task ends. */
    public void close() {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
    }

    /** The root views on screen: a showing popup's, a showing dialog's and the top activity's. */
    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        // A popup window, such as a spinner's open list, shows above the rest.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            if (name.startsWith("PopupWindow:") && windows.getRootView(name).isShown()) {
                roots.add(windows.getRootView(name));
            }
        }
        Dialog dialog = shownDialog();
        if (dialog != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** The newest dialog, while it shows; a destroyed activity's dialogs went with its windows. */
    private static Dialog shownDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && (dialog.getOwnerActivity() == null || !dialog.getOwnerActivity().isDestroyed()) ? dialog : null;
    }

    /** Each visible text on screen, as "[id] text" where the view has an id. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View root : roots()) {
            collect(root, texts);
        }
        return texts;
    }

    private void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && textView.getHint() != null && view instanceof EditText) {
                text = "(" + textView.getHint() + ")";
            }
            String id = idName(view);
            if (!text.isEmpty() || view instanceof EditText) {
                texts.add((id == null ? "" : "[" + id + "] ") + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    private static String idName(View view) {
        if (view.getId() == View.NO_ID || view.getId() == 0) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The shown view whose id name or text is the given word, waiting a while for it to show. */
    public View find(String idOrText) {
        waitFor(() -> lookup(idOrText) != null);
        View view = lookup(idOrText);
        if (view == null) {
            throw new IllegalArgumentException("nothing on screen is named " + idOrText);
        }
        return view;
    }

    private View lookup(String idOrText) {
        for (View root : roots()) {
            View view = find(root, idOrText);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /**
     * Settles until the condition holds or ten seconds have passed, as the app's server replies
     * come back in their own time; tells whether it holds.
     */
    public boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
        return condition.getAsBoolean();
    }

    private View find(View view, String idOrText) {
        if (!view.isShown()) {
            return null;
        }
        if (idOrText.equals(idName(view))
                || (view instanceof TextView && idOrText.equals(((TextView) view).getText().toString()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), idOrText);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public Activity click(String idOrText) {
        View view = find(idOrText);
        // A click on a text inside a clickable row goes to the row; in a list or grid, to its item;
        // on a spinner's shown item, to the spinner, which opens its list.
        while (!view.isClickable() && view.getParent() instanceof View) {
            if (view.getParent() instanceof AdapterView && !(view.getParent() instanceof Spinner)) {
                AdapterView<?> list = (AdapterView<?>) view.getParent();
                int position = list.getPositionForView(view);
                list.performItemClick(view, position, list.getItemIdAtPosition(position));
                return settle();
            }
            view = (View) view.getParent();
        }
        if (!view.isEnabled()) {
            // A device ignores a tap on a disabled view.
            System.out.println("> " + idOrText + " is disabled");
            return settle();
        }
        view.performClick();
        return settle();
    }

    /** Picks the item with the given text in the list or spinner shown under the given id. */
    public Activity select(String id, String itemText) {
        AdapterView<?> list = firstOf(find(id), AdapterView.class);
        if (list instanceof Spinner) {
            // As a user does: the spinner opens its list, and the item is tapped there.
            list.performClick();
            settle();
            return click(itemText);
        }
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (itemText.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.setSelection(i);
                return settle();
            }
        }
        throw new IllegalArgumentException(id + " has no item " + itemText);
    }

    /** The view itself when it is of the given type, else the first of its descendants that is. */
    private static <T> T firstOf(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = firstOf(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the text field under the given id: the view itself, or the edit text a form field holds. */
    public Activity type(String id, String text) {
        View view = find(id);
        (view instanceof TextView ? (TextView) view : firstOf(view, EditText.class)).setText(text);
        return settle();
    }

    /** Back goes to a showing dialog first, as on a device, and to the top activity when none shows. */
    public Activity back() {
        Dialog dialog = shownDialog();
        if (dialog != null) {
            dialog.onBackPressed();
        } else {
            current().onBackPressed();
        }
        return settle();
    }

    /** Draws the top screen into a PNG file. */
    public File png(File file) throws IOException {
        View root = current().getWindow().getDecorView();
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = shownDialog();
        if (dialog != null) {
            // A showing dialog is drawn over the screen, dimmed behind it.
            View window = dialog.getWindow().getDecorView();
            canvas.drawColor(0x99000000);
            canvas.translate(Math.max(0, (width - window.getWidth()) / 2f), Math.max(0, (height - window.getHeight()) / 2f));
            window.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
