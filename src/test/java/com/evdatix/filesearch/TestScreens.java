package com.evdatix.filesearch;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the screen tests: idling until background work has reached the screen, files
 * on storage, and views found by their text.
 */
public final class TestScreens {

    private TestScreens() {
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds (background tasks post to it, some with a delay), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("condition not met in time");
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Forgets the process-wide state that a new process would not have: the double-tap filters'
     * last tap (the fake clock restarts with every test), the singletons that hold a database
     * (each test has its own data folder), the preferences read in an earlier test and the toast
     * bound to an earlier test's application.
     * Storage is one emptied folder for the whole run, as the app's storage paths are fixed when
     * they are first used.
     */
    public static void newProcess() {
        forgetLastTaps();
        File storage = new File(System.getProperty("java.io.tmpdir"), "filesearch-storage-" + ProcessHandle.current().pid());
        deleteTree(storage);
        storage.mkdirs();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        app.manager.CacheManager.rootDir = storage.getPath();
        try {
            for (String name : new String[]{"instance", "daoMaster", "daoSession", "devOpenHelper"}) {
                clear(com.framework.db.dao.DbManager.class, name, null);
            }
            clear(app.core.AppManager.class, "sInstance", null);
            clear(app.service.ServiceManager.class, "instance", null);
            clear(com.torvilia.sdk.logic.database.AdDatabase2.class, "instance", null);
            clear(com.torvilia.sdk.logic.database.DownloadDatabase.class, "instance", null);
            clear(com.torvilia.sdk.common.receiver.AdSysReceiver.class, "instance", null);
            clear(app.protocol.ProtocolManager.class, "instance", null);
            clear(app.protocol.ProtocolManager.class, "resolving", null);
            clear(app.protocol.ProtocolManager.class, "inProgress", null);
            // A new bus: the old one's main-thread poster may wait for a message that the looper
            // reset between tests dropped.
            clear(org.greenrobot.eventbus.EventBus.class, "defaultInstance", null);
            clear(loading.CustomToast.class, "instance", null);
            newSearchEngine();
            java.lang.reflect.Field prefs = com.evdatix.filesearch.common.utils.SharedPrefsHelper.class.getDeclaredField("INSTANCES");
            prefs.setAccessible(true);
            ((java.util.Map<?, ?>) prefs.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The content-search engine keeps its index directory in a static, so the engine that this
     * test's application built may have opened an earlier test's index: build it again on this
     * application's own, once the application's attempt is over.
     */
    private static void newSearchEngine() throws ReflectiveOperationException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("search-init".equals(thread.getName())) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        com.evdatix.filesearch.SampleApplicationLike app = com.evdatix.filesearch.SampleApplicationLike.getInstance();
        String index = app.getFilesDir().getAbsolutePath() + "/index";
        try {
            if (((org.apache.lucene.store.FSDirectory) com.torvozo.mobilesearch.api.TorvozoSearch.getDirectory()).getDirectory().toString().equals(index + "/fullindex")) {
                return;
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        clear(com.torvozo.mobilesearch.api.TorvozoSearch.class, "mainIndexDir", null);
        app.search = new com.torvozo.mobilesearch.api.TorvozoSearch(index);
    }

    /**
     * Forgets the last tap of the double-tap filters. One of them measures wall-clock time, which
     * a test's taps, a fake second apart, don't advance.
     */
    public static void forgetLastTaps() {
        try {
            clear(com.evdatix.filesearch.common.utils.ClickUtils.class, "lastClickTime", 0L);
            clear(com.evdatix.filesearch.common.utils.ClickUtils.class, "lastViewId", 0);
            clear(com.evdatix.filesearch.common.utils.FileCacheUtils.class, "lastCallTime", 0L);
            clear(com.evdatix.filesearch.common.utils.FileCacheUtils.class, "lastKey", 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    private static void clear(Class<?> owner, String name, Object value) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * A new process with the stand-ins a screen test runs against: the server (holding nothing)
     * and the media provider. Returns the storage folder.
     */
    public static File device() {
        newProcess();
        server();
        org.robolectric.Robolectric.setupContentProvider(standin.MediaProvider.class, "media");
        return android.os.Environment.getExternalStorageDirectory();
    }

    /** Opens the Local tab and, from its search box, the search screen. */
    public static com.evdatix.filesearch.module.search.SearchActivity openLocalSearch(com.evdatix.filesearch.module.MainActivity main) {
        tap(findText(main.findViewById(com.evdatix.filesearch.R.id.tab_layout), "Local"));
        for (android.support.v4.app.Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof com.evdatix.filesearch.module.local.LocalFragment) {
                tap(tab.getView().findViewById(com.evdatix.filesearch.R.id.search_layout));
            }
        }
        return follow(main);
    }

    /** Runs the services the app asked to start, as the system would. */
    public static void runStartedServices(android.app.Application app) {
        for (android.content.Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends android.app.Service> service = (Class<? extends android.app.Service>) Class.forName(intent.getComponent().getClassName());
                org.robolectric.Robolectric.buildService(service, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The app's server stand-in, started if need be, holding nothing. */
    public static standin.AppServer server() {
        try {
            standin.AppServer server = standin.AppServer.ensureStarted();
            server.clear();
            return server;
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Taps the view as a finger would, a second after the last tap: its clickable ancestor, or
     * its row when it sits in a list or grid.
     */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        forgetLastTaps();
        press(view, false);
    }

    /**
     * Taps, or long-presses, the view as a finger would: its handling ancestor, or its row in a
     * list. Returns false, having done nothing, when the view that would take it is disabled.
     */
    public static boolean press(View target, boolean hold) {
        while (!(hold ? target.isLongClickable() : target.isClickable()) && target.getParent() instanceof View
                && !(target.getParent() instanceof android.widget.AdapterView)) {
            target = (View) target.getParent();
        }
        if (target.getParent() instanceof android.widget.AdapterView && !(hold ? target.isLongClickable() : target.isClickable())) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            if (!hold) {
                list.performItemClick(target, position, list.getItemIdAtPosition(position));
            } else if (list.getOnItemLongClickListener() != null) {
                list.getOnItemLongClickListener().onItemLongClick(list, target, position, list.getItemIdAtPosition(position));
            }
        } else if (!target.isEnabled()) {
            return false;
        } else if (hold) {
            target.performLongClick();
        } else {
            target.performClick();
        }
        return true;
    }

    /** The screen of the app that was started last, brought up as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends android.app.Activity> T follow(android.app.Activity from) {
        android.content.Intent intent = shadowOf(from.getApplication()).getNextStartedActivity();
        try {
            Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return org.robolectric.Robolectric.buildActivity(screen, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static File write(File file, String text) {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    /** The first visible view under root whose text is exactly text, or null. */
    public static TextView findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
