package com.selnenix.shiftapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The app's run under Robolectric for the start command (AppStart): launches SplashActivity,
 * prints every screen (activity and visible texts) and writes a PNG of it, then takes commands
 * from standard input: click ID|TEXT, type ID TEXT, back, push KEY=VALUE... (a push through the
 * push service's stand-in), tap (the newest notification), wait SECONDS (the app runs on, the
 * device's GPS reporting), screen, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {

    private final AppHost host = new AppHost();
    private int screens;
    private int toastsPrinted;

    @Test
    public void run() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        host.onShown = activity -> System.out.println("--- " + activity.getClass().getSimpleName() + " comes on screen   (" + png(activity) + ")");
        host.launch();
        print();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.println("> commands: click ID|TEXT, type ID TEXT, back, push KEY=VALUE..., tap, wait SECONDS, scan QR-TEXT, screen, quit");
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "click": host.click(line.trim().substring(6)); break;
                    case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": host.back(); break;
                    case "push":
                        Pushes.deliver(line.trim().substring(5));
                        host.settle();
                        System.out.println("> notification: " + Pushes.newest());
                        break;
                    case "tap": Pushes.tapNewest(); host.settle(); break;
                    case "wait":
                        DeviceLocation.pass(host, 1000 * Long.parseLong(words[1]));
                        System.out.println("> coordinates the backend replacement holds: " + coordinates());
                        break;
                    case "scan": ShadowDecoratedBarcodeView.decode(line.trim().substring(5)); host.settle(); break;
                    case "screen": host.settle(); break;
                    case "quit": return;
                    case "": continue;
                    default: System.out.println("> unknown command: " + words[0]); continue;
                }
            } catch (RuntimeException | ReflectiveOperationException | android.app.PendingIntent.CanceledException e) {
                System.out.println("> " + e);
            }
            print();
        }
    }

    /**
     * The number of coordinates the start command's backend replacement holds. It runs outside
     * Robolectric's sandbox, whose class loader has its own copy of these classes.
     */
    private static Object coordinates() throws ReflectiveOperationException {
        ClassLoader outside = ClassLoader.getSystemClassLoader();
        java.lang.reflect.Field field = outside.loadClass(AppStart.class.getName()).getDeclaredField("server");
        field.setAccessible(true);
        Object server = field.get(null);
        Class<?> monitoring = outside.loadClass("backendstub.Monitoring");
        Object held = monitoring.getMethod("of", server.getClass()).invoke(null, server);
        return ((java.util.List<?>) monitoring.getMethod("coordinates").invoke(held)).size();
    }

    private String png(Activity activity) {
        try {
            return host.png(new File("target/screens", String.format("%02d-%s.png", ++screens,
                    activity.getClass().getSimpleName()))).getPath();
        } catch (Exception e) {
            return "no picture: " + e;
        }
    }

    /** The screen as it is now: the top activity, a showing dialog's texts and the activity's. */
    private void print() {
        Activity activity = host.current();
        if (activity == null) {
            System.out.println("=== the app has closed");
            return;
        }
        System.out.println("=== " + activity.getClass().getSimpleName() + "   (" + png(activity) + ")");
        for (String text : host.texts()) {
            System.out.println("    " + text);
        }
        ShadowMapView.drawn().forEach(line -> System.out.println("    " + line));
        List<Toast> toasts = shadowOf(AppHost.application()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("> toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsPrinted)), "text"));
        }
    }
}
