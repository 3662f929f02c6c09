package com.evdatix.filesearch.module;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.TestScreens;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import api.ClickPathHelper;
import standin.AppServer;

import static com.evdatix.filesearch.TestScreens.findText;
import static com.evdatix.filesearch.TestScreens.tap;
import static com.evdatix.filesearch.TestScreens.waitFor;
import static com.evdatix.filesearch.TestScreens.write;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The jobs that go through the app's server, run against its stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
    private AppServer server;

    @Before
    public void setUp() {
        TestScreens.newProcess();
        server = TestScreens.server();
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void newerVersionIsOfferedOnStartDownloadedAndInstalled() throws Exception {
        byte[] apk = new byte[40000];
        new Random(1).nextBytes(apk);
        File offered = File.createTempFile("FileSearch-9.0", ".apk");
        offered.deleteOnExit();
        Files.write(offered.toPath(), apk);
        server.setLatestVersion("9.0", offered);

        MainActivity activity = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Map<String, String> check = server.requests("lygetUpdatesInterface").get(0);
        assertEquals("1.0.0", check.get("appVersions"));
        assertEquals("official", check.get("appCode"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(R.id.sure_txt));
        waitFor(() -> !dialog.isShowing());
        assertEquals(100, ((ProgressBar) dialog.findViewById(R.id.psb)).getProgress());
        File saved = new File(StoragePaths.DOWNLOAD_PATH, "LySearch.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        Intent install = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(saved), install.getData());
    }

    @Test
    public void settingsRowSaysUpToDateOrNoNetwork() {
        MainActivity activity = start();
        tap(findText(activity.findViewById(R.id.tab_layout), "Settings"));
        View row = activity.findViewById(R.id.cehck_update_layout);
        tap(row);
        waitFor(() -> activity.getString(R.string.no_upgrade).equals(ShadowToast.getTextOfLatestToast()));
        for (Map<String, String> check : server.requests("lygetUpdatesInterface")) {
            assertEquals("1.0.0", check.get("appVersions"));
        }

        AppServer.stop();
        try {
            tap(row);
            waitFor(() -> activity.getString(R.string.no_network_to_remind).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            TestScreens.server();
        }
    }

    @Test
    public void safeBoxSyncDropsRowsWithoutFilesAndUploadsWhatTheServerLacks() {
        DbManager db = DbManager.getInstance(RuntimeEnvironment.getApplication());
        write(new File(StoragePaths.FILE_PATH, "0a1b"), "kept");
        new File(StoragePaths.FILE_PATH, "9f8e").delete();
        db.saveSafeBoxFileInfo(new SafeBoxFileInfo(null, "kept.txt", "/sdcard/kept.txt", 1L, 4L, "0a1b", "", "", null));
        db.saveSafeBoxFileInfo(new SafeBoxFileInfo(null, "gone.txt", "/sdcard/gone.txt", 1L, 4L, "9f8e", "", "", null));

        start();
        waitFor(() -> server.safeBoxMd5s().contains("0a1b"));
        assertEquals("[\"0a1b\"]", server.requests("lygetSafeBoxListInterface").get(0).get("md5s"));
        assertEquals(List.of("0a1b"), server.safeBoxMd5s());
        List<String> left = new ArrayList<>();
        for (SafeBoxFileInfo info : db.loadSafeBoxFileInfos()) {
            left.add(info.getFileMd5());
        }
        assertEquals(List.of("0a1b"), left);
    }

    @Test
    public void tileTapSearchAndFileOpeningAreLogged() {
        File note = write(new File(Environment.getExternalStorageDirectory(), "note.txt"), "hello");
        MainActivity activity = start();

        tap(findText(activity.findViewById(R.id.gridview), "Audio"));
        waitFor(() -> server.requests("lyuploadClickDataInterface").size() == 1);
        assertEquals("1", server.requests("lyuploadClickDataInterface").get(0).get("type"));
        assertEquals("2", server.requests("lyuploadClickDataInterface").get(0).get("classifyType"));

        ((EditText) activity.findViewById(R.id.input_edit1)).setText("hello");
        tap(activity.findViewById(R.id.search_txt));
        waitFor(() -> server.requests("lyuploadSearchLogInterface").size() == 1);
        assertEquals("1", server.requests("lyuploadSearchLogInterface").get(0).get("type"));
        assertEquals("hello", server.requests("lyuploadSearchLogInterface").get(0).get("searchKey"));

        tap(findText(activity.findViewById(R.id.tab_layout), "Local"));
        ListView list = activity.findViewById(R.id.lv);
        waitFor(() -> list.getChildCount() > list.getHeaderViewsCount());
        tap(findText(list, "note.txt"));
        waitFor(() -> server.requests("lyuploadClickDataInterface").size() == 2);
        Map<String, String> opened = server.requests("lyuploadClickDataInterface").get(1);
        assertEquals("2", opened.get("type"));
        assertEquals(ClickPathHelper.getClickTip(note.getAbsolutePath()), opened.get("fileName"));
        assertTrue(opened.get("fileName").endsWith("note.txt"));
    }
}
