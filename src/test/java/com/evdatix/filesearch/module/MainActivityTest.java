package com.evdatix.filesearch.module;

import android.os.Environment;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.local.LocalFragment;
import com.evdatix.filesearch.module.local.view.FileHeaderLayout;
import com.framework.common.view.tablayout.CommonTabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.evdatix.filesearch.TestScreens;

import static com.evdatix.filesearch.TestScreens.findText;
import static com.evdatix.filesearch.TestScreens.waitFor;
import static com.evdatix.filesearch.TestScreens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File root;
    private MainActivity activity;

    @Before
    public void setUp() {
        TestScreens.newProcess();
        root = Environment.getExternalStorageDirectory();
        write(new File(root, "Download/a.txt"), "hello");
        write(new File(root, "Download/b.txt"), "world!");
        write(new File(root, "Music/song.mp3"), "x");
        new File(root, "Empty").mkdirs();
        write(new File(root, "zeta.txt"), "z");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ListView localList() {
        return activity.findViewById(R.id.lv);
    }

    private List<String> shownNames() {
        ListView lv = localList();
        List<String> names = new ArrayList<>();
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount(); i++) {
            names.add(((FileInfo) lv.getItemAtPosition(i)).fileName);
        }
        return names;
    }

    private void openLocalTab() {
        findText(activity.findViewById(R.id.tab_layout), "Local").performClick();
        waitFor(() -> localList().getCount() > localList().getHeaderViewsCount());
    }

    /** Taps the row, a second after the last tap (quicker taps are ignored as double taps). */
    private void tapEntry(String name) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView lv = localList();
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (findText(lv.getChildAt(i), name) != null) {
                lv.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    @Test
    public void tabsAndPagerFollowEachOther() {
        CommonTabLayout tabs = activity.findViewById(R.id.tab_layout);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertNotNull(findText(tabs, "Category"));
        assertNotNull(findText(tabs, "Settings"));
        findText(tabs, "Settings").performClick();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getCurrentTab());
    }

    @Test
    public void localTabBrowsesFoldersAndGoesBackUp() {
        openLocalTab();
        assertEquals(List.of("Download", "Empty", "Music", "zeta.txt"), shownNames());
        ListView lv = localList();
        FileInfo download = (FileInfo) lv.getItemAtPosition(lv.getHeaderViewsCount());
        assertTrue(download.isDirectory);
        assertEquals(2, download.dirFileNum);

        tapEntry("Download");
        waitFor(() -> shownNames().equals(List.of("a.txt", "b.txt")));
        FileHeaderLayout header = activity.findViewById(R.id.file_header_layout);
        assertEquals(new File(root, "Download"), header.getCurrFile());

        activity.onBackPressed();
        waitFor(() -> shownNames().contains("zeta.txt"));
        assertEquals(root, header.getCurrFile());

        tapEntry("Empty");
        waitFor(() -> localList().findViewById(R.id.no_data_layout).getVisibility() == View.VISIBLE);
        assertTrue(shownNames().isEmpty());
    }

    @Test
    public void aRemovableCardShowsBothStorageRootsWithTheirSpace() throws Exception {
        File card = new File(root.getParentFile(), "sdcard1");
        write(new File(card, "photo.jpg"), "jpg");
        StorageManager storage = activity.getSystemService(StorageManager.class);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "SD card",
                android.os.Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsRemovable(true).build());
        ShadowStatFs.registerStats(card, 1000, 600, 400);
        ShadowStatFs.registerStats(root, 2000, 1500, 1000);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        openLocalTab();
        assertEquals(List.of("Internal storage", "SD card"), shownNames());
        ListView lv = localList();
        TextView total = null;
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (findText(lv.getChildAt(i), "SD card") != null) {
                total = lv.getChildAt(i).findViewById(R.id.total_txt);
            }
        }
        assertEquals(android.text.format.Formatter.formatFileSize(activity, 1000L * 4096), total.getText().toString());
        tapEntry("SD card");
        waitFor(() -> shownNames().equals(List.of("photo.jpg")));
    }

    @Test
    public void headerSegmentJumpsBackToThatFolder() {
        openLocalTab();
        tapEntry("Download");
        waitFor(() -> shownNames().contains("a.txt"));
        FileHeaderLayout header = activity.findViewById(R.id.file_header_layout);
        header.getChildAt(0).performClick();
        waitFor(() -> shownNames().contains("zeta.txt"));
        assertEquals(root, header.getCurrFile());
    }

    @Test
    public void backTwiceOnTheTopLevelExits() {
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_app_remind), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterTheReminderHasExpiredOnlyRemindsAgain() {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }
}
