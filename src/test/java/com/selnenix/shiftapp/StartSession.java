package com.selnenix.shiftapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

/**
 * The app's run under Robolectric for the start command (AppStart): launches SplashActivity,
 * prints every screen (activity and visible texts) and writes a PNG of it, then takes commands
 * from standard input: click ID|TEXT, type ID TEXT, back, screen, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartSession {

    private final AppHost host = new AppHost();
    private int screens;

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
        System.out.println("> commands: click ID|TEXT, type ID TEXT, back, scan QR-TEXT, screen, quit");
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split(" ", 3);
            try {
                switch (words[0]) {
                    case "click": host.click(line.trim().substring(6)); break;
                    case "type": host.type(words[1], words.length > 2 ? words[2] : ""); break;
                    case "back": host.back(); break;
                    case "scan": ShadowDecoratedBarcodeView.decode(line.trim().substring(5)); break;
                    case "screen": host.settle(); break;
                    case "quit": return;
                    case "": continue;
                    default: System.out.println("> unknown command: " + words[0]); continue;
                }
            } catch (RuntimeException e) {
                System.out.println("> " + e);
            }
            print();
        }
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
    }
}
