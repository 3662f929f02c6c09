package com.evdatix.filesearch.module.category;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.TestScreens;
import com.evdatix.filesearch.module.MainActivity;
import com.evdatix.filesearch.module.category.activity.AudioFolderActivity;
import com.evdatix.filesearch.module.category.adapter.DraggableGridAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Category tab's jobs, from MainActivity, on a storage folder holding one file of each kind. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobsTest {
    private File root;
    private MainActivity main;
    private org.robolectric.android.controller.ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        root = TestScreens.device();
        ShadowStatFs.registerStats(root, 1000, 600, 600);
        write(new File(root, "DCIM/Camera/red.jpg"), "jpg");
        write(new File(root, "DCIM/Camera/green.png"), "png");
        write(new File(root, "Pictures/Shots/blue.jpg"), "jpg");
        write(new File(root, "Music/song.mp3"), "mp3");
        write(new File(root, "Movies/clip.mp4"), "mp4");
        write(new File(root, "Documents/notes.txt"), "meeting notes");
        write(new File(root, "Documents/report.docx"), "docx");
        write(new File(root, "Download/tool.apk"), "apk");
        write(new File(root, "Download/mystery.xyz"), "??");
        copy("pack.zip");
        copy("old.rar");
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
    }

    private void copy(String name) throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/archives/" + name)) {
            Files.copy(in, new File(root, "Download/" + name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** The tile shown under that name (not one that a redraw is taking away). */
    private View tile(String name) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        RecyclerView grid = main.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View tile = grid.getChildAt(i);
            if (grid.getChildLayoutPosition(tile) != RecyclerView.NO_POSITION && findText(tile, name) != null) {
                return findText(tile, name);
            }
        }
        throw new AssertionError(name + " is not shown");
    }

    private String count(String name) {
        return ((TextView) ((View) tile(name).getParent()).findViewById(R.id.size_txt)).getText().toString();
    }

    /** Opens the tile's screen and waits until its list shows something. */
    private <T extends Activity> T open(String tileName) {
        // A count arriving from the background redraws the tile, and a tap on the tile being
        // taken away does nothing, as on a device: tap the new one then.
        for (int i = 0; i < 5 && shadowOf(main.getApplication()).peekNextStartedActivity() == null; i++) {
            tap(tile(tileName));
        }
        T screen = follow(main);
        waitFor(() -> list(screen).getCount() > 0);
        return screen;
    }

    private static AdapterView<?> list(Activity screen) {
        View grid = screen.findViewById(R.id.gridview);
        return grid != null && grid.getVisibility() == View.VISIBLE ? (AdapterView<?>) grid : (AdapterView<?>) screen.findViewById(R.id.listview);
    }

    private static List<String> names(Activity screen) {
        List<String> names = new ArrayList<>();
        AdapterView<?> list = list(screen);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.file_name);
            if (name != null) names.add(name.getText().toString());
        }
        return names;
    }

    private static Intent lastStarted(Activity screen) {
        return shadowOf(screen.getApplication()).getNextStartedActivity();
    }

    @Test
    public void gridCountsEachTypeShowsStorageAndDraggedTilesKeepTheirJob() {
        waitFor(() -> count("Images").equals("(3)") && count("APK").equals("(1)"));
        assertEquals("(1)", count("Audio"));
        assertEquals("(1)", count("Videos"));
        assertEquals("(2)", count("Documents"));
        assertEquals("(2)", count("Archives"));
        assertEquals(9, ((RecyclerView) main.findViewById(R.id.gridview)).getAdapter().getItemCount());
        assertFalse("0 B".equals(((TextView) main.findViewById(R.id.rom_all_size)).getText().toString()));

        RecyclerView grid = main.findViewById(R.id.gridview);
        ((DraggableGridAdapter) grid.getAdapter()).onItemMove(0, 1);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        assertEquals("Audio", ((TextView) grid.getChildAt(0).findViewById(R.id.name_txt)).getText().toString());
        tap(grid.getChildAt(0));
        assertTrue(follow(main) instanceof AudioFolderActivity);
    }

    @Test
    public void albumsThenPicturesThenTheViewerWithAVisitRecorded() {
        Activity albums = open("Images");
        assertEquals("2 pictures", ((TextView) list(albums).getChildAt(0).findViewById(R.id.gallery_num)).getText().toString());
        tap(findText(list(albums), "Camera"));
        waitFor(() -> albums.findViewById(R.id.gridview).getVisibility() == View.VISIBLE && list(albums).getChildCount() == 2);
        tap(list(albums).getChildAt(0));
        Intent view = lastStarted(albums);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        assertTrue(view.getData().getPath().startsWith(new File(root, "DCIM/Camera").getPath()));
        waitFor(() -> count("Recently visited").equals("(1)"));
    }

    @Test
    public void eachTypedListShowsItsFilesAndOpensThemByType() {
        String[][] cases = {{"Audio", "song.mp3", "audio/*"}, {"Videos", "clip.mp4", "video/*"},
                {"Documents", "notes.txt", "text/plain"}, {"APK", "tool.apk", "application/vnd.android.package-archive"}};
        for (String[] c : cases) {
            Activity screen = open(c[0]);
            List<String> shown = names(screen);
            assertTrue(c[0] + " shows " + shown, shown.contains(c[1]));
            assertEquals(c[0].equals("Documents") ? 2 : 1, shown.size());
            tap(findText(list(screen), c[1]));
            Intent view = lastStarted(screen);
            assertNotNull(c[0], view);
            assertTrue(view.getData().getPath().endsWith(c[1]));
            if (c[2] != null) assertEquals(c[2], view.getType());
        }
    }

    @Test
    public void archivesOpenAndTheirFoldersCanBeBrowsed() {
        Activity archives = open("Archives");
        assertEquals(List.of("old.rar", "pack.zip"), names(archives).stream().sorted().collect(java.util.stream.Collectors.toList()));
        tap(findText(list(archives), "pack.zip"));
        Activity zip = follow(archives);
        waitFor(() -> names(zip).contains("inner"));
        assertTrue(names(zip).contains("top.txt"));
        tap(findText(list(zip), "inner"));
        waitFor(() -> names(zip).contains("deeper"));
        assertEquals(List.of("deeper", "mid.txt"), names(zip));
        zip.onBackPressed();
        waitFor(() -> names(zip).contains("top.txt"));

        tap(findText(list(archives), "old.rar"));
        Activity rar = follow(archives);
        waitFor(() -> names(rar).contains("docs"));
        tap(findText(list(rar), "docs"));
        waitFor(() -> names(rar).equals(List.of("guide.txt")));
    }

    @Test
    public void unknownTypeOffersTheOpenAsChooser() {
        write(new File(root, "Download/odd.xyz"), "?");
        tap(findText(main.findViewById(R.id.tab_layout), "Local"));
        AdapterView<?> local = main.findViewById(R.id.lv);
        waitFor(() -> findText(local, "Download") != null);
        tap(findText(local, "Download"));
        waitFor(() -> findText(local, "odd.xyz") != null);
        tap(findText(local, "odd.xyz"));
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        tap(chooser.findViewById(R.id.by_name));
        Intent view = lastStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("odd.xyz"));
    }

    @Test
    public void visitedListsOpenedFilesAndClearEmptiesIt() {
        Activity audio = open("Audio");
        tap(findText(list(audio), "song.mp3"));
        lastStarted(audio);
        audio.finish();
        Activity visited = open("Recently visited");
        assertEquals(List.of("song.mp3"), names(visited));
        tap(findText(list(visited), "song.mp3"));
        assertEquals("audio/*", lastStarted(visited).getType());
        tap(visited.findViewById(R.id.right_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> list(visited).getCount() == 0);
        waitFor(() -> count("Recently visited").equals("(0)"));
    }

    private static void longPress(Activity screen, String name) {
        TestScreens.forgetLastTaps();
        View row = findText(list(screen), name);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        row.performLongClick();
    }

    private static void more(Activity screen, int item) {
        tap(screen.findViewById(R.id.more));
        tap(ShadowDialog.getLatestDialog().findViewById(item));
    }

    private static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void sortRefreshSelectAndDeleteOnAList() throws Exception {
        Activity docs = open("Documents");
        tap(docs.findViewById(R.id.sort_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rb_small));
        waitFor(() -> names(docs).equals(List.of("report.docx", "notes.txt")));
        tap(docs.findViewById(R.id.sort_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.rb_large));
        waitFor(() -> names(docs).equals(List.of("notes.txt", "report.docx")));

        write(new File(root, "Documents/added.pdf"), "pdf");
        tap(docs.findViewById(R.id.refresh_txt));
        waitFor(() -> names(docs).size() == 3);

        longPress(docs, "report.docx");
        assertEquals(View.VISIBLE, docs.findViewById(R.id.longclick_layout).getVisibility());
        tap(docs.findViewById(R.id.delete_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> names(docs).size() == 2);
        assertFalse(new File(root, "Documents/report.docx").exists());
        assertTrue(new File(root, "Documents/notes.txt").exists());
        waitFor(() -> count("Documents").equals("(2)"));

        longPress(docs, "notes.txt");
        tap(docs.findViewById(R.id.select_txt));
        tap(docs.findViewById(R.id.delete_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> list(docs).getCount() == 0);
        assertFalse(new File(root, "Documents/notes.txt").exists());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameAndRenamesOnDisk() {
        write(new File(root, "Documents/taken.txt"), "t");
        Activity docs = open("Documents");
        longPress(docs, "notes.txt");
        more(docs, R.id.re_name);
        Dialog rename = ShadowDialog.getLatestDialog();
        TextView input = rename.findViewById(R.id.input_edit);
        input.setText("");
        tap(rename.findViewById(R.id.sure_txt));
        assertTrue(rename.isShowing() && !rename.findViewById(R.id.sure_txt).isEnabled());
        input.setText("taken.txt");
        tap(rename.findViewById(R.id.sure_txt));
        assertEquals(docs.getString(R.string.exist_same_name_file), toast());
        input.setText("minutes.txt");
        tap(rename.findViewById(R.id.sure_txt));
        waitFor(() -> names(docs).contains("minutes.txt"));
        assertTrue(new File(root, "Documents/minutes.txt").exists());
        assertFalse(new File(root, "Documents/notes.txt").exists());
    }

    @Test
    public void detailsShowTheSelectedFile() {
        Activity docs = open("Documents");
        longPress(docs, "notes.txt");
        more(docs, R.id.detail);
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) details.findViewById(R.id.folder_name_pictrue)).getText().toString().endsWith("notes.txt"));
        assertTrue(((TextView) details.findViewById(R.id.folder_path_pictrue)).getText().toString().endsWith("/Documents/notes.txt"));
    }

    @Test
    public void copyAndCutHandTheSelectionToTheLocalTabInPasteMode() {
        Activity docs = open("Documents");
        longPress(docs, "notes.txt");
        tap(docs.findViewById(R.id.cut_txt));
        Intent back = shadowOf(docs).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        mainController.newIntent(back);
        waitFor(() -> ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem() == 1);
        assertNotNull(findText(main.getWindow().getDecorView(), main.getString(R.string.file_paste)));
    }

    @Test
    public void unzipPutsTheArchiveInTheUnzipFolderAndTheLocalTabShowsIt() {
        Activity archives = open("Archives");
        longPress(archives, "pack.zip");
        more(archives, R.id.unzip);
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt) != null);
        File unzipped = new File(com.evdatix.filesearch.module.category.helper.StoragePaths.UNZIP_PATH);
        assertTrue(new File(unzipped, "inner/deeper/low.txt").exists());
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> shadowOf(archives).peekNextStartedActivity() != null);
        mainController.pause().stop();
        mainController.newIntent(shadowOf(archives).getNextStartedActivity());
        mainController.restart().start().resume();
        AdapterView<?> localList = main.findViewById(R.id.lv);
        waitFor(() -> findText(localList, "inner") != null && findText(localList, "top.txt") != null);
    }
}
