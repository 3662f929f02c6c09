package com.evdatix.filesearch.module.category;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.TestScreens;
import com.evdatix.filesearch.module.MainActivity;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.framework.db.bean.RecyclerBinFileInfo;
import com.framework.db.dao.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recycle bin's jobs, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class RecycleBinTest {
    private File root;
    private MainActivity main;

    @Before
    public void setUp() {
        root = TestScreens.device();
        write(new File(root, "Documents/a.txt"), "aaa");
        write(new File(root, "Documents/b.txt"), "bb");
        write(new File(root, "Documents/c.txt"), "c");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static AdapterView<?> list(Activity screen) {
        return screen.findViewById(R.id.listview);
    }

    private static View row(AdapterView<?> list, String name) {
        View row = findText(list, name);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row;
    }

    private List<String> rows() {
        List<String> names = new ArrayList<>();
        for (RecyclerBinFileInfo info : DbManager.getInstance(main).loadRecyclerBinFileInfos()) {
            names.add(info.getFileName());
        }
        return names;
    }

    /** Deletes the named Documents files to the bin, through the Documents list. */
    private void deleteToBin(String... names) {
        // A count arriving from the background redraws the tile, so each tap finds it anew.
        for (int i = 0; i < 5 && shadowOf(main.getApplication()).peekNextStartedActivity() == null; i++) {
            tap(findText(main.findViewById(R.id.gridview), "Documents"));
        }
        Activity docs = follow(main);
        waitFor(() -> list(docs).getCount() == 3);
        TestScreens.forgetLastTaps();
        row(list(docs), names[0]).performLongClick();
        for (int i = 1; i < names.length; i++) tap(row(list(docs), names[i]));
        tap(docs.findViewById(R.id.delete_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_to_bin));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> list(docs).getCount() == 3 - names.length);
        // The list drops the rows before the move ends; wait until every file is moved.
        waitFor(() -> rows().size() == names.length
                && java.util.Arrays.stream(names).noneMatch(n -> new File(root, "Documents/" + n).exists()));
        docs.finish();
    }

    @Test
    public void deleteToBinMovesTheFilesAndRecordsThem() {
        deleteToBin("a.txt", "b.txt");
        assertFalse(new File(root, "Documents/a.txt").exists());
        assertFalse(new File(root, "Documents/b.txt").exists());
        assertTrue(new File(root, "Documents/c.txt").exists());
        assertTrue(new File(StoragePaths.RECYCLE_BIN_PATH, "Documents/a.txt").exists());
        waitFor(() -> rows().size() == 2);
        assertTrue(rows().containsAll(List.of("a.txt", "b.txt")));

    }

    private View bin;

    private void openBin() {
        tap(findText(main.findViewById(R.id.gridview), "Recycle bin"));
        waitFor(() -> main.findViewById(R.id.recycleView) != null);
        bin = ((View) main.findViewById(R.id.recycleView).getParent());
        while (bin.findViewById(R.id.bin_tool) == null) bin = (View) bin.getParent();
    }

    private TextView binItem(String name) {
        return findText(bin.findViewById(R.id.recycleView), name);
    }

    /** Long-presses the first item into edit mode and checks the named items. */
    private void select(String... names) {
        View first = binItem(names[0]);
        while (!(first.getParent() instanceof RecyclerView)) first = (View) first.getParent();
        first.performLongClick();
        waitFor(() -> bin.findViewById(R.id.bin_tool).getVisibility() == View.VISIBLE);
        for (String name : names) {
            View row = binItem(name);
            while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
            tap(row.findViewById(R.id.item_check));
        }
    }

    @Test
    public void binGroupsItsItemsAndBackClosesIt() {
        deleteToBin("a.txt", "b.txt");
        openBin();
        assertTrue(findText(bin, "Files") != null);
        waitFor(() -> binItem("a.txt") != null && binItem("b.txt") != null);
        // Group rows made anew, as after scrolling a long bin, still list their files.
        RecyclerView groups = bin.findViewById(R.id.recycleView);
        RecyclerView.Adapter<?> adapter = groups.getAdapter();
        groups.setAdapter(null);
        groups.setAdapter(adapter);
        waitFor(() -> binItem("a.txt") != null);
        main.onBackPressed();
        waitFor(() -> main.findViewById(R.id.recycleView) == null);

        // Reopened, checking every file of a group checks the group's own box.
        openBin();
        waitFor(() -> binItem("a.txt") != null && binItem("b.txt") != null);
        select("a.txt", "b.txt");
        View group = findText(bin, "Files");
        while (!(group.getParent() instanceof RecyclerView)) group = (View) group.getParent();
        android.widget.CompoundButton box = group.findViewById(R.id.type_check);
        assertEquals(R.drawable.file_select_yes, shadowOf(box.getButtonDrawable()).getCreatedFromResId());
    }

    @Test
    public void restoreDeleteDetailsAndClear() {
        deleteToBin("a.txt", "b.txt", "c.txt");
        write(new File(root, "Documents/a.txt"), "a new file under the old name");
        openBin();
        waitFor(() -> binItem("c.txt") != null);

        select("a.txt");
        tap(bin.findViewById(R.id.bin_file_reback));
        waitFor(() -> binItem("a.txt") == null);
        assertTrue(new File(root, "Documents/a_temp.txt").exists());
        assertEquals("a new file under the old name".length(), new File(root, "Documents/a.txt").length());
        assertFalse(new File(StoragePaths.RECYCLE_BIN_PATH, "Documents/a.txt").exists());
        assertFalse(rows().contains("a.txt"));

        select("b.txt");
        tap(bin.findViewById(R.id.bin_file_detail));
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.folder_name_pictrue);
        assertTrue(name.getText().toString().endsWith("b.txt"));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.folder_path_pictrue)).getText().toString().endsWith("Documents/b.txt"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.forder_confirm_pictrue));
        tap(bin.findViewById(R.id.bin_file_delete));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> binItem("b.txt") == null);
        assertFalse(new File(StoragePaths.RECYCLE_BIN_PATH, "Documents/b.txt").exists());
        assertFalse(new File(root, "Documents/b.txt").exists());
        assertEquals(List.of("c.txt"), rows());

        tap(bin.findViewById(R.id.right_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> rows().isEmpty() && binItem("c.txt") == null);
        assertFalse(new File(StoragePaths.RECYCLE_BIN_PATH, "Documents/c.txt").exists());
    }

    @Test
    public void aFolderDeletedFromTheLocalTabGoesToTheBinAndComesBack() {
        write(new File(root, "Old/notes/x.txt"), "x");
        tap(findText(main.findViewById(R.id.tab_layout), "Local"));
        AdapterView<?> local = main.findViewById(R.id.lv);
        waitFor(() -> findText(local, "Old") != null);
        TestScreens.forgetLastTaps();
        row(local, "Old").performLongClick();
        tap(main.findViewById(R.id.delete_txt));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.delete_to_bin));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> !new File(root, "Old").exists());
        assertTrue(new File(StoragePaths.RECYCLE_BIN_PATH, "Old/notes/x.txt").exists());

        tap(findText(main.findViewById(R.id.tab_layout), "Category"));
        openBin();
        waitFor(() -> binItem("Old") != null);
        select("Old");
        tap(bin.findViewById(R.id.bin_file_reback));
        waitFor(() -> new File(root, "Old/notes/x.txt").exists());
        waitFor(() -> rows().isEmpty());
    }
}
