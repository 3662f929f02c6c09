package com.evdatix.filesearch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its users do, under Robolectric: the manifest's Application, then
 * MainActivity (or -Dstart.activity=class, with -Dstart.extras=key=value,...), on the storage
 * folder -Dstart.storage=DIR. Prints the visible views (id, class, text) and saves the screen as
 * -Dstart.png (default target/screen.png). -Dstart.taps=text,#id,... taps the views showing those
 * texts (or with those ids) in turn, in the dialog when one shows, going into the app's screens
 * that they start, a second apart ("back" presses Back), as a user would. The app's server stand-in
 * runs on filesearch.baseUrl, and the media provider stand-in answers MediaStore from the storage
 * folder, whose disk's sizes StatFs reports; -Dstart.update=VERSION=APKFILE makes it offer that update.
 * Run: mvn -q test -Dtest=Start -Dstart.storage=DIR
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /** Points external storage at the given folder before the Application starts. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            String storage = System.getProperty("start.storage");
            if (storage != null) {
                sandbox.bootstrappedClass(ShadowEnvironment.class)
                        .getMethod("setExternalStorageDirectory", Path.class)
                        .invoke(null, Paths.get(storage).toAbsolutePath());
            }
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "com.evdatix.filesearch.module.MainActivity");
        Intent intent = new Intent().setClassName("com.evdatix.filesearch", name);
        String extras = System.getProperty("start.extras", "");
        for (String pair : extras.split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        standin.AppServer server = standin.AppServer.ensureStarted();
        Robolectric.setupContentProvider(standin.MediaProvider.class, "media");
        java.io.File storage = android.os.Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / 4096), (int) (storage.getFreeSpace() / 4096), (int) (storage.getUsableSpace() / 4096));
        String update = System.getProperty("start.update", "");
        if (update.contains("=")) {
            server.setLatestVersion(update.substring(0, update.indexOf('=')), new java.io.File(update.substring(update.indexOf('=') + 1)));
        }
        String ads = System.getProperty("start.ads", "");
        if (!ads.isEmpty()) {
            server.setAds(new java.io.File(ads));
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        TestScreens.runStartedServices(controller.get().getApplication());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity activity = controller.get();
        java.util.ArrayDeque<Activity> below = new java.util.ArrayDeque<>();
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            if (tap.equals("back")) {
                activity.onBackPressed();
                if (activity.isFinishing() && !below.isEmpty()) {
                    activity = below.pop();
                }
            } else if (tap.startsWith("#") && tap.contains("=")) {
                int id = activity.getResources().getIdentifier(tap.substring(1, tap.indexOf('=')), "id", activity.getPackageName());
                ((android.widget.TextView) activity.findViewById(id)).setText(tap.substring(tap.indexOf('=') + 1));
                System.out.println("type \"" + tap + "\"");
            } else {
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                View window = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
                View target = tap.startsWith("#")
                        ? window.findViewById(activity.getResources().getIdentifier(tap.substring(1), "id", activity.getPackageName()))
                        : TestScreens.findText(window, tap);
                while (target != null && !target.isClickable() && target.getParent() instanceof View
                        && !(target.getParent() instanceof android.widget.AdapterView)) {
                    target = (View) target.getParent();
                }
                System.out.println("tap \"" + tap + "\"" + (target == null ? ": not shown" : ""));
                if (target != null && !target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
                    android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
                    int position = list.getPositionForView(target);
                    list.performItemClick(target, position, list.getItemIdAtPosition(position));
                } else if (target != null) {
                    target.performClick();
                }
            }
            for (int i = 0; i < 50; i++) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // A screen of the app that the tap started comes to the front, as on a device.
            Intent started = shadowOf(activity.getApplication()).peekNextStartedActivity();
            if (started != null && started.getComponent() != null && activity.getPackageName().equals(started.getComponent().getPackageName())) {
                shadowOf(activity.getApplication()).getNextStartedActivity();
                System.out.println("open " + started.getComponent().getShortClassName());
                below.push(activity);
                @SuppressWarnings("unchecked")
                Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
                activity = Robolectric.buildActivity(next, started).setup().get();
                for (int i = 0; i < 50; i++) {
                    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                    Thread.sleep(20);
                }
            }
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(root, 0);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), 0);
        }
        System.out.println("== last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (Intent started; (started = shadowOf(activity.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("== started: " + started);
        }
        save(root, System.getProperty("start.png", "target/screen.png"));
    }

    public static void print(View view, int depth) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID && view.getId() > 0) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof android.webkit.WebView) {
            line.append(" url=").append(((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof CompoundButton) {
            line.append(((CompoundButton) view).isChecked() ? " [on]" : " [off]");
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), depth + 1);
            }
        }
    }

    static void save(View root, String path) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen saved to " + path);
        } catch (Throwable e) {
            System.out.println("no screen image: " + e);
        }
    }
}
