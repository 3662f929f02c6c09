package com.evdatix.filesearch.module.local;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.TestScreens;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.MainActivity;
import com.evdatix.filesearch.module.settings.activity.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;


import static com.evdatix.filesearch.TestScreens.findText;
import static com.evdatix.filesearch.TestScreens.follow;
import static com.evdatix.filesearch.TestScreens.tap;
import static com.evdatix.filesearch.TestScreens.waitFor;
import static com.evdatix.filesearch.TestScreens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Local and Settings tabs' jobs, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class LocalTabTest {
    private File root;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        root = TestScreens.device();
        write(new File(root, "Download/a.txt"), "hello");
        write(new File(root, "Download/song.mp3"), "mp3 bytes");
        write(new File(root, "Backup/a.txt"), "older");
        write(new File(root, ".secret"), "dot");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        tap(findText(main.findViewById(R.id.tab_layout), "Local"));
        waitFor(() -> names().contains("Download"));
    }

    private AdapterView<?> list() {
        return main.findViewById(R.id.lv);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        AdapterView<?> list = list();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof FileInfo) names.add(((FileInfo) item).fileName);
        }
        return names;
    }

    private void enter(String folder) {
        tap(findText(list(), folder));
        com.evdatix.filesearch.module.local.view.FileHeaderLayout header = main.findViewById(R.id.file_header_layout);
        waitFor(() -> header.getCurrFile().getName().equals(folder) && (findText(list(), "a.txt") != null || names().isEmpty()));
    }

    /** Lets the listing that entering paste mode started reach the screen. */
    private static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private boolean pasteMode() {
        return findText(main.findViewById(R.id.fileaction_layout), main.getString(R.string.file_paste)) != null;
    }

    /** Long-presses the row into select mode, once its row is shown. */
    private void longPress(String name) {
        TestScreens.forgetLastTaps();
        waitFor(() -> findText(list(), name) != null);
        View row = findText(list(), name);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        row.performLongClick();
        waitFor(() -> main.findViewById(R.id.longclick_layout).getVisibility() == View.VISIBLE);
    }

    private void bar(int id) {
        tap(main.findViewById(R.id.fileaction_layout).findViewById(id));
    }

    @Test
    public void tappingAFileStartsItsViewer() {
        enter("Download");
        waitFor(() -> findText(list(), "song.mp3") != null);
        tap(findText(list(), "song.mp3"));
        Intent view = shadowOf(main.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("audio/*", view.getType());
        assertTrue(view.getData().getPath().endsWith("Download/song.mp3"));
    }

    @Test
    public void newFolderRefusesAnEmptyOrTakenNameAndCreatesTheFolder() {
        bar(R.id.add_txt);
        TextView input = ShadowDialog.getLatestDialog().findViewById(R.id.input_edit);
        input.setText("  ");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        assertEquals(main.getString(R.string.please_input_first), ShadowToast.getTextOfLatestToast());
        input.setText("Download");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        assertEquals(main.getString(R.string.folder_is_exist), ShadowToast.getTextOfLatestToast());
        bar(R.id.add_txt);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).setText("Projects");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> names().contains("Projects"));
        assertTrue(new File(root, "Projects").isDirectory());
    }

    @Test
    public void sortSelectDeleteAndRenameOnTheLocalList() {
        enter("Download");
        bar(R.id.sort_txt);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rb_small));
        waitFor(() -> names().equals(List.of("a.txt", "song.mp3")));
        bar(R.id.sort_txt);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rb_large));
        waitFor(() -> names().equals(List.of("song.mp3", "a.txt")));

        longPress("a.txt");
        bar(R.id.more);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.re_name));
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.input_edit)).setText("b.txt");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> names().contains("b.txt"));
        assertTrue(new File(root, "Download/b.txt").exists());

        longPress("song.mp3");
        bar(R.id.select_txt);
        bar(R.id.delete_txt);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> names().isEmpty());
        assertEquals(0, new File(root, "Download").list().length);
    }

    @Test
    public void cancellingADottedFolderRenameToANameWithoutADotPutsTheEndingBack() {
        write(new File(root, "Backup/Trip.2024/day1.txt"), "x");
        enter("Backup");
        longPress("Trip.2024");
        bar(R.id.more);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.re_name));
        TextView input = ShadowDialog.getLatestDialog().findViewById(R.id.input_edit);
        input.setText("Trip");
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancle_txt));
        assertEquals("Trip.2024", input.getText().toString());
    }

    /** From Download, copies or cuts the file and pastes it into Backup (the bar's paste). */
    private void pasteIntoBackup(String name, int copyOrCut) {
        enter("Download");
        longPress(name);
        bar(copyOrCut);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        waitFor(this::pasteMode);
        settle();
        main.onBackPressed();
        waitFor(() -> names().contains("Backup"));
        enter("Backup");
        bar(R.id.sort_txt);
        waitFor(() -> new File(root, "Backup/" + name).exists() && !pasteMode());
    }

    @Test
    public void copyPasteGivesAUniqueNameAndCutMovesTheFile() {
        pasteIntoBackup("a.txt", R.id.copy_txt);
        waitFor(() -> names().size() == 2);
        assertTrue(new File(root, "Download/a.txt").exists());
        assertEquals("older", read(new File(root, "Backup/a.txt")));
        assertEquals("hello", read(new File(root, "Backup/a(1).txt")));

        main.onBackPressed();
        waitFor(() -> names().contains("Download"));
        pasteIntoBackup("song.mp3", R.id.cut_txt);
        assertFalse(new File(root, "Download/song.mp3").exists());
    }

    @Test
    public void pasteCancelAndBackLeaveTheModes() {
        enter("Download");
        longPress("a.txt");
        main.onBackPressed();
        assertNull(findText(main.findViewById(R.id.fileaction_layout), main.getString(R.string.file_paste)));
        assertTrue(names().contains("a.txt"));
        longPress("a.txt");
        bar(R.id.copy_txt);
        controller.newIntent(shadowOf(main).getNextStartedActivity());
        waitFor(() -> findText(main.findViewById(R.id.fileaction_layout), main.getString(R.string.file_paste)) != null);
        bar(R.id.refresh_txt);
        assertNull(findText(main.findViewById(R.id.fileaction_layout), main.getString(R.string.file_paste)));
    }

    @Test
    public void showHiddenFilesSwitchShowsDotFiles() {
        assertFalse(names().contains(".secret"));
        tap(findText(main.findViewById(R.id.tab_layout), "Settings"));
        CompoundButton hidden = main.findViewById(R.id.display_hidden_file_switch_button);
        assertFalse(hidden.isChecked());
        hidden.setChecked(true);
        tap(findText(main.findViewById(R.id.tab_layout), "Local"));
        waitFor(() -> names().contains(".secret"));
        hidden.setChecked(false);
        waitFor(() -> !names().contains(".secret"));
    }

    @Test
    public void aboutShowsTheVersion() {
        tap(findText(main.findViewById(R.id.tab_layout), "Settings"));
        tap(main.findViewById(R.id.about_layout));
        Activity about = follow(main);
        assertTrue(about instanceof AboutActivity);
        assertEquals("Version 1.0.0", ((TextView) about.findViewById(R.id.version_txt)).getText().toString());
    }

    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
