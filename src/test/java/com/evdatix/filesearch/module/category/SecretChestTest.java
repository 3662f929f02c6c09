package com.evdatix.filesearch.module.category;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.TestScreens;
import com.evdatix.filesearch.common.utils.PasswordHash;
import com.evdatix.filesearch.common.utils.SharedPrefsHelper;
import com.evdatix.filesearch.module.MainActivity;
import com.evdatix.filesearch.module.category.activity.FullScreenViewPagerActivity;
import com.evdatix.filesearch.module.category.activity.SecretChestCategoryActivity;
import com.evdatix.filesearch.module.category.activity.SettingSceretQuestionActivity;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.common.utils.FileMd5Utils;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;


import static com.evdatix.filesearch.TestScreens.findText;
import static com.evdatix.filesearch.TestScreens.follow;
import static com.evdatix.filesearch.TestScreens.tap;
import static com.evdatix.filesearch.TestScreens.waitFor;
import static com.evdatix.filesearch.TestScreens.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The secret chest's jobs, from MainActivity's safe-box tile. */
@RunWith(RobolectricTestRunner.class)
public class SecretChestTest {
    private File root;
    private MainActivity main;

    @Before
    public void setUp() {
        root = TestScreens.device();
        write(new File(root, "Documents/diary.txt"), "dear diary");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPrefsHelper login() {
        return SharedPrefsHelper.getInstance(main, "login");
    }

    private Activity openChestTile() {
        for (int i = 0; i < 5 && shadowOf(main.getApplication()).peekNextStartedActivity() == null; i++) {
            tap(findText(main.findViewById(R.id.gridview), "Secret chest"));
        }
        return follow(main);
    }

    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void firstUseSetsThePasswordAndQuestionThenOpensTheChest() {
        Activity password = openChestTile();
        type(password, R.id.input_password, "12");
        type(password, R.id.confirm_password, "12");
        tap(password.findViewById(R.id.finifsh_password));
        assertEquals(password.getString(R.string.password_rule), toast());
        type(password, R.id.input_password, "1234");
        type(password, R.id.confirm_password, "1235");
        tap(password.findViewById(R.id.finifsh_password));
        assertEquals(password.getString(R.string.two_input_password_is_not_the_same), toast());
        type(password, R.id.confirm_password, "1234");
        tap(password.findViewById(R.id.finifsh_password));
        String stored = login().getString("password", "");
        assertFalse(stored.isEmpty() || stored.contains("1234"));

        Activity question = follow(password);
        assertTrue(question instanceof SettingSceretQuestionActivity);
        type(question, R.id.input_password, "First pet?");
        type(question, R.id.confirm_password, "Rex");
        tap(question.findViewById(R.id.finifsh_password));
        assertEquals("Rex", login().getString("secretAnswer", ""));
        assertTrue(follow(question) instanceof SecretChestCategoryActivity);
    }

    @Test
    public void unlockTakesTheRightPasswordOnly() {
        login().put("password", "1234");
        login().put("secretQuestion", "First pet?");
        login().put("secretAnswer", "Rex");
        Activity unlock = openChestTile();
        type(unlock, R.id.input_password, "9999");
        tap(unlock.findViewById(R.id.confirm_password));
        assertEquals(unlock.getString(R.string.password_error), toast());
        type(unlock, R.id.input_password, "1234");
        tap(unlock.findViewById(R.id.confirm_password));
        assertTrue(follow(unlock) instanceof SecretChestCategoryActivity);
    }

    @Test
    public void moveToSecretStoresTheFileAndRemovesTheOriginal() {
        File diary = new File(root, "Documents/diary.txt");
        String md5 = FileMd5Utils.md5(diary.getAbsolutePath());
        tap(findText(main.findViewById(R.id.tab_layout), "Local"));
        AdapterView<?> local = main.findViewById(R.id.lv);
        waitFor(() -> findText(local, "Documents") != null);
        tap(findText(local, "Documents"));
        waitFor(() -> findText(local, "diary.txt") != null);
        TestScreens.forgetLastTaps();
        View row = findText(local, "diary.txt");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        row.performLongClick();
        tap(main.findViewById(R.id.more));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.move_to_secret));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancle_txt));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(diary.exists() && findText(local, "diary.txt") != null);
        tap(main.findViewById(R.id.more));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.move_to_secret));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> !diary.exists());
        assertEquals("dear diary", read(new File(StoragePaths.FILE_PATH, md5)));
        SafeBoxFileInfo stored = DbManager.getInstance(main).querySafeBoxFileInfoByMd5(md5);
        assertEquals(diary.getAbsolutePath(), stored.getPath());
        assertEquals("diary.txt", stored.getTitle());
    }

    private static String read(File file) {
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /** A chest in use: the password set and one file of each kind stored, as moving in leaves it. */
    private void chestWith(String... names) {
        login().put("password", "1234");
        login().put("secretQuestion", "First pet?");
        login().put("secretAnswer", "Rex");
        for (String name : names) {
            File original = write(new File(root, "Saved/" + name), "content of " + name);
            String md5 = FileMd5Utils.md5(original.getAbsolutePath());
            String dir = name.endsWith(".mp3") ? StoragePaths.AUDIO_PATH : name.endsWith(".mp4") ? StoragePaths.VIDEO_PATH
                    : name.endsWith(".jpg") ? StoragePaths.PICTURE_PATH : StoragePaths.FILE_PATH;
            write(new File(dir, md5), "content of " + name);
            DbManager.getInstance(main).saveSafeBoxFileInfo(new SafeBoxFileInfo(null, name, original.getAbsolutePath(),
                    1L, original.length(), md5, "", "", null));
            original.delete();
        }
    }

    private Activity unlockedChest() {
        Activity unlock = openChestTile();
        type(unlock, R.id.input_password, "1234");
        tap(unlock.findViewById(R.id.confirm_password));
        return follow(unlock);
    }

    private static String count(RecyclerView grid, int tile) {
        return ((TextView) grid.getChildAt(tile).findViewById(R.id.tv_count)).getText().toString();
    }

    private static void longPress(AdapterView<?> list, String name) {
        View row = findText(list, name);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
    }

    @Test
    public void overviewCountsEachKindAndTheFilesListMovesOutAndDeletes() {
        chestWith("song.mp3", "clip.mp4", "notes.txt", "todo.txt");
        Activity chest = unlockedChest();
        RecyclerView grid = chest.findViewById(R.id.secret_chest_grid);
        waitFor(() -> grid.getChildCount() == 4 && count(grid, 3).equals("( 2 )"));
        assertEquals("( 1 )", count(grid, 1));
        assertEquals("( 1 )", count(grid, 2));
        assertEquals("( 0 )", count(grid, 0));

        tap(grid.getChildAt(3));
        Activity files = follow(chest);
        AdapterView<?> list = files.findViewById(R.id.lv_secret_chest);
        waitFor(() -> findText(list, "notes.txt") != null && findText(list, "todo.txt") != null);
        String notesMd5 = DbManager.getInstance(main).loadSafeBoxFileInfos().stream()
                .filter(i -> i.getTitle().equals("notes.txt")).findFirst().get().getFileMd5();

        tap(findText(list, "todo.txt"));
        android.content.Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getData().getPath().endsWith("/todo.txt"));

        longPress(list, "notes.txt");
        tap(files.findViewById(R.id.info_file));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.folder_name_pictrue)).getText().toString().endsWith("notes.txt"));
        assertEquals(files.getString(R.string.original_path) + files.getString(R.string.SD_card) + "/Saved/notes.txt",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.folder_path_pictrue)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        tap(files.findViewById(R.id.move_out));
        waitFor(() -> new File(root, "Saved/notes.txt").exists() && findText(list, "notes.txt") == null);
        assertEquals("content of notes.txt", read(new File(root, "Saved/notes.txt")));
        assertFalse(new File(StoragePaths.FILE_PATH, notesMd5).exists());
        assertEquals(null, DbManager.getInstance(main).querySafeBoxFileInfoByMd5(notesMd5));

        longPress(list, "todo.txt");
        tap(files.findViewById(R.id.delete_file));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> findText(list, "todo.txt") == null);
        assertEquals(2, DbManager.getInstance(main).loadSafeBoxFileInfos().size());
        assertFalse(new File(root, "Saved/todo.txt").exists());
    }

    @Test
    public void aForgottenPasswordIsResetThroughTheSecretQuestion() {
        chestWith();
        Activity unlock = openChestTile();
        tap(unlock.findViewById(R.id.forget_password));
        Activity verify = follow(unlock);
        assertEquals(verify.getString(R.string.verify_the_encrypted_problem), ((TextView) verify.findViewById(R.id.title_txt)).getText().toString());
        type(verify, R.id.confirm_password, "Cat");
        tap(verify.findViewById(R.id.finifsh_password));
        assertEquals(verify.getString(R.string.wrong_answer), toast());
        type(verify, R.id.confirm_password, "Rex");
        tap(verify.findViewById(R.id.finifsh_password));
        Activity reset = follow(verify);
        assertEquals(reset.getString(R.string.reset_password), ((TextView) reset.findViewById(R.id.title_txt)).getText().toString());
        type(reset, R.id.input_password, "5678");
        type(reset, R.id.confirm_password, "5678");
        tap(reset.findViewById(R.id.finifsh_password));
        assertEquals(reset.getString(R.string.change_success), toast());
        assertTrue(PasswordHash.matches("5678", login().getString("password", "")));
    }

    @Test
    public void chestSettingsChangeThePasswordShowThePlaceAndDestroyTheChest() {
        chestWith("song.mp3", "notes.txt");
        java.util.Set<String> stored = new java.util.TreeSet<>();
        DbManager.getInstance(main).loadSafeBoxFileInfos().forEach(info -> stored.add(info.getFileMd5()));
        standin.AppServer server = TestScreens.server();
        Activity chest = unlockedChest();
        tap(chest.findViewById(R.id.setting_secret));
        Activity settings = follow(chest);

        tap(settings.findViewById(R.id.chang_password));
        Activity old = follow(settings);
        type(old, R.id.input_password, "1234");
        tap(old.findViewById(R.id.confirm_password));
        Activity change = follow(old);
        type(change, R.id.input_password, "4321");
        type(change, R.id.confirm_password, "4321");
        tap(change.findViewById(R.id.finifsh_password));
        assertTrue(PasswordHash.matches("4321", login().getString("password", "")));

        tap(settings.findViewById(R.id.chang_secret_question));
        Activity verify = follow(settings);
        type(verify, R.id.input_password, "4321");
        tap(verify.findViewById(R.id.confirm_password));
        Activity question = follow(verify);
        type(question, R.id.input_password, "Home town?");
        type(question, R.id.confirm_password, "Oslo");
        tap(question.findViewById(R.id.finifsh_password));
        assertEquals("Oslo", login().getString("secretAnswer", ""));
        follow(question);

        tap(settings.findViewById(R.id.secret_positon));
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.folder_name_pictrue)).getText().toString()
                .contains(new File(StoragePaths.SAFE_BOX_PATH).getName()));
        ShadowDialog.getLatestDialog().dismiss();

        tap(settings.findViewById(R.id.destroy_secret));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> DbManager.getInstance(main).loadSafeBoxFileInfos().isEmpty() && login().getString("password", "").isEmpty());
        assertEquals(0, new File(StoragePaths.FILE_PATH).list().length);
        assertEquals(0, new File(StoragePaths.AUDIO_PATH).list().length);
        waitFor(() -> server.requests("lydelSafeBoxListInterface").size() == 1);
        assertEquals(stored, new java.util.TreeSet<>(java.util.Arrays.asList(server.requests("lydelSafeBoxListInterface").get(0).get("md5s").replaceAll("[\\[\\]\"]", "").split(","))));
    }

    @Test
    public void musicInTheChestPlaysPausesAndSeeks() {
        chestWith("song.mp3");
        String copy = StoragePaths.SAFE_BOX_PATH + "/.temp/song.mp3";
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(copy),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity chest = unlockedChest();
        RecyclerView grid = chest.findViewById(R.id.secret_chest_grid);
        waitFor(() -> grid.getChildCount() == 4 && count(grid, 1).equals("( 1 )"));
        tap(grid.getChildAt(1));
        Activity music = follow(chest);
        AdapterView<?> list = music.findViewById(R.id.lv_secret_chest);
        waitFor(() -> findText(list, "song.mp3") != null);
        tap(findText(list, "song.mp3"));
        Activity player = follow(music);
        assertEquals("song.mp3", ((TextView) player.findViewById(R.id.music_name)).getText().toString());
        android.media.MediaPlayer mediaPlayer = com.evdatix.filesearch.module.category.helper.MusicPlayerManager.mediaPlayer;
        assertTrue(mediaPlayer.isPlaying());
        assertEquals(60000, ((android.widget.SeekBar) player.findViewById(R.id.music_seekbar)).getMax());
        tap(player.findViewById(R.id.img_stop));
        assertFalse(mediaPlayer.isPlaying());
        tap(player.findViewById(R.id.img_start));
        assertTrue(mediaPlayer.isPlaying());
        android.widget.SeekBar seek = player.findViewById(R.id.music_seekbar);
        ((android.widget.SeekBar.OnSeekBarChangeListener) player).onProgressChanged(seek, 30000, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(mediaPlayer.getCurrentPosition() >= 30000);
    }

    @Test
    public void picturesMovedInFromTheChestOpenFullScreen() {
        chestWith();
        File photo = write(new File(root, "DCIM/Camera/beach.jpg"), "jpeg bytes");
        String md5 = FileMd5Utils.md5(photo.getAbsolutePath());
        Activity chest = unlockedChest();
        RecyclerView grid = chest.findViewById(R.id.secret_chest_grid);
        waitFor(() -> grid.getChildCount() == 4);
        tap(grid.getChildAt(0));
        Activity pictures = follow(chest);
        tap(pictures.findViewById(R.id.one_delete_pictrue));
        Activity albums = follow(pictures);
        AdapterView<?> albumList = albums.findViewById(R.id.listview);
        waitFor(() -> findText(albumList, "Camera") != null);
        tap(findText(albumList, "Camera"));
        AdapterView<?> photos = albums.findViewById(R.id.gridview);
        waitFor(() -> photos.getVisibility() == View.VISIBLE && photos.getChildCount() == 1);
        tap(albums.findViewById(R.id.select_all));
        tap(albums.findViewById(R.id.move));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_txt));
        waitFor(() -> !photo.exists());
        assertTrue(new File(StoragePaths.PICTURE_PATH, md5).exists());
        assertEquals("beach.jpg", DbManager.getInstance(main).querySafeBoxFileInfoByMd5(md5).getTitle());
        shadowOf(pictures).receiveResult(shadowOf(pictures).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        tap(pictures.findViewById(R.id.two_level_cancel));
        assertEquals(View.VISIBLE, pictures.findViewById(R.id.move_delete_info_select).getVisibility());

        pictures.finish();
        new android.app.Instrumentation().callActivityOnRestart(chest);
        waitFor(() -> grid.getChildCount() == 4 && count(grid, 0).equals("( 1 )"));
        tap(grid.getChildAt(0));
        Activity again = follow(chest);
        AdapterView<?> shown = again.findViewById(R.id.pictrue_secret_grid);
        waitFor(() -> shown.getChildCount() > 0 && shown.getItemAtPosition(0) instanceof SafeBoxFileInfo);
        tap(shown.getChildAt(0));
        android.content.Intent full = shadowOf(again.getApplication()).getNextStartedActivity();
        assertEquals(FullScreenViewPagerActivity.class.getName(), full.getComponent().getClassName());
        // A rotation rebuilds the screen, and the fragment manager restores its pages.
        Robolectric.buildActivity(FullScreenViewPagerActivity.class, full).setup().recreate();
    }
}
