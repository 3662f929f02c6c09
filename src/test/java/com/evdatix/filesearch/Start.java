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
import org.robolectric.shadows.ShadowActivity;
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
 * folder -Dstart.storage=DIR, on a phone screen of 360x640 dp. Prints the visible views (id,
 * class, text) and saves the screen as -Dstart.png (default target/screen.png).
 * -Dstart.taps=text,#id,... taps the views on screen showing those texts (spaces around them
 * aside) or with those ids in turn, in the dialog when one shows, a second apart ("back" presses
 * Back, "long:text" long-presses, "#id=text" types into a field, "text>#id" taps the control in
 * the text's row, "launch" opens the app again once it has exited), as a user would. The device's
 * part: a screen of the app that a tap starts comes to the front (a singleTask screen already
 * open gets the intent), the one below pauses and stops, and comes back when the front one
 * finishes, with its result. The app's server stand-in runs on filesearch.baseUrl, and the media
 * provider stand-in answers MediaStore from the storage folder, whose disk's sizes StatFs
 * reports; -Dstart.update=VERSION=APKFILE makes it offer that update.
 * Run: mvn -q test -Dtest=Start -Dstart.storage=DIR
 */
@RunWith(Start.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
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
        // The device's decoder: every file that a player is given plays, for as long as its size
        // lasts at 128 kbit/s.
        java.lang.reflect.Field source = org.robolectric.shadows.util.DataSource.class.getDeclaredField("dataSource");
        source.setAccessible(true);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(data -> {
            try {
                long bytes = new java.io.File(String.valueOf(source.get(data))).length();
                return new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) Math.max(1000, bytes / 16), 0);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        launch(cls, intent);
        for (String tap : System.getProperty("start.taps", "").split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            Activity activity = screens.peek().controller.get();
            if (tap.equals("launch")) {
                if (!activity.isFinishing()) {
                    System.out.println("launch: the app is open");
                    continue;
                }
                while (!screens.isEmpty()) {
                    screens.pop().controller.pause().stop().destroy();
                }
                System.out.println("launch");
                Intent icon = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                @SuppressWarnings("unchecked")
                Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(icon.getComponent().getClassName());
                launch(first, icon);
                continue;
            }
            android.app.Dialog dialog = dialog(activity);
            View window = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
            boolean hold = tap.startsWith("long:");
            boolean type = tap.startsWith("#") && tap.contains("=");
            String key = hold ? tap.substring(5) : type ? tap.substring(0, tap.indexOf('=')) : tap;
            View target = tap.equals("back") ? null : shown(window, key);
            System.out.println((hold ? "long-press" : type ? "type" : "tap") + " \"" + tap + "\"" + (target == null && !tap.equals("back") ? ": not shown" : ""));
            if (tap.equals("back")) {
                activity.onBackPressed();
            } else if (type && target instanceof TextView) {
                ((TextView) target).setText(tap.substring(tap.indexOf('=') + 1));
            } else if (target != null && !TestScreens.press(target, hold)) {
                System.out.println("  disabled: nothing happens");
            }
            settle();
            bringUpStarted();
        }
        Activity activity = screens.peek().controller.get();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(root, 0);
        android.app.Dialog dialog = dialog(activity);
        if (dialog != null) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView(), 0);
        }
        System.out.println("== last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        for (Intent started : outside) {
            System.out.println("== started: " + started + " data=" + started.getDataString());
        }
        save(root, System.getProperty("start.png", "target/screen.png"));
    }

    /** Starts the screen as the first of a new task, and the services that its start asks for. */
    private void launch(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        TestScreens.runStartedServices(controller.get().getApplication());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screens.push(new Screen(controller, null));
    }

    /** The dialog showing last over the screen, or null: one that the screen itself opened. */
    private static android.app.Dialog dialog(Activity screen) {
        android.app.Dialog front = null;
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            android.content.Context owner = dialog.getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (owner == screen && dialog.isShowing()) {
                front = dialog;
            }
        }
        return front;
    }

    /** A screen of the task, with the start that opened it (null for the first). */
    private static class Screen {
        final ActivityController<? extends Activity> controller;
        final ShadowActivity.IntentForResult opener;

        Screen(ActivityController<? extends Activity> controller, ShadowActivity.IntentForResult opener) {
            this.controller = controller;
            this.opener = opener;
        }
    }

    /** The task's screens, the front one first. */
    private final java.util.ArrayDeque<Screen> screens = new java.util.ArrayDeque<>();

    /** What the app started in other apps (viewers, the installer, the browser). */
    private final java.util.List<Intent> outside = new java.util.ArrayList<>();

    /**
     * Lets the app's threads and a second of its clock run, so two taps can be a second apart,
     * then draws the front screen, as the display would, which ends the scrolls that its frames run.
     */
    private void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
        View root = screens.peek().controller.get().getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888)));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * The first view on screen under root that shows the text, or has the id for "#id": shown,
     * and inside the window (not on a page scrolled away); for "text>#id", the one with that id
     * nearest to the view showing the text (a control in its row).
     */
    private static View shown(View root, String key) {
        if (key.contains(">#")) {
            View row = shown(root, key.substring(0, key.indexOf(">#")));
            for (View around = row; around != null; around = around.getParent() instanceof View ? (View) around.getParent() : null) {
                View control = shown(around, key.substring(key.indexOf(">#") + 1));
                if (control != null) {
                    return control;
                }
            }
            return null;
        }
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        boolean match = key.startsWith("#")
                ? root.getId() == root.getResources().getIdentifier(key.substring(1), "id", "com.evdatix.filesearch")
                : root instanceof TextView && key.equals(((TextView) root).getText().toString().trim());
        if (match && root.getGlobalVisibleRect(new android.graphics.Rect())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Does the system's part after a tap: a screen of the app that was started comes to the front
     * (a singleTask screen already open gets the intent, the screens above it closing), the one
     * below is paused and stopped; a screen that finished closes, hands its result to the one that
     * opened it for one, and the one below comes back.
     */
    private void bringUpStarted() throws Exception {
        while (true) {
            Screen top = screens.peek();
            Activity activity = top.controller.get();
            Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (started != null) {
                ShadowActivity.IntentForResult opener = shadowOf(activity).getNextStartedActivityForResult();
                if (started.getComponent() == null || !activity.getPackageName().equals(started.getComponent().getPackageName())) {
                    outside.add(started);
                    continue;
                }
                System.out.println("open " + started.getComponent().getShortClassName());
                String name = started.getComponent().getClassName();
                boolean singleTask = activity.getPackageManager().getActivityInfo(started.getComponent(), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
                Screen open = null;
                for (Screen screen : screens) {
                    if (singleTask && screen.controller.get().getClass().getName().equals(name)) {
                        open = screen;
                    }
                }
                top.controller.pause();
                if (open != null) {
                    while (screens.peek() != open) {
                        screens.pop().controller.stop().destroy();
                    }
                    open.controller.newIntent(started).restart().resume();
                } else {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> next = (Class<? extends Activity>) Class.forName(name);
                    screens.push(new Screen(Robolectric.buildActivity(next, started).setup(), opener));
                    top.controller.stop();
                    if (activity.isFinishing()) {
                        screens.remove(top);
                        top.controller.destroy();
                    }
                }
            } else if (activity.isFinishing() && screens.size() > 1) {
                screens.pop();
                top.controller.pause();
                Screen below = screens.peek();
                if (top.opener != null && top.opener.requestCode >= 0) {
                    shadowOf(below.controller.get()).receiveResult(top.opener.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                }
                below.controller.restart().resume();
                top.controller.stop().destroy();
            } else {
                return;
            }
            settle();
        }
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
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            line.append(" hint \"").append(((TextView) view).getHint()).append('"');
        }
        if (view instanceof android.webkit.WebView) {
            line.append(" url=").append(((android.webkit.WebView) view).getUrl());
        }
        if (view instanceof android.widget.SeekBar) {
            line.append(' ').append(((android.widget.SeekBar) view).getProgress()).append('/').append(((android.widget.SeekBar) view).getMax());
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
