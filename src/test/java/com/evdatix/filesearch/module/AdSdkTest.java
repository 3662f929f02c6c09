package com.evdatix.filesearch.module;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.TestScreens;
import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.AdShowActivity;
import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.common.receiver.AdSysReceiver;
import com.torvilia.sdk.common.receiver.NotifyReceiver;
import com.torvilia.sdk.common.service.CoreService;
import com.torvilia.sdk.module.web.WebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static com.evdatix.filesearch.TestScreens.tap;
import static com.evdatix.filesearch.TestScreens.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bundled ad SDK from the app's start: fetch, banner, full-screen ad, notification receiver. */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    private standin.AppServer server;
    private Application app;
    private File ads;

    @Before
    public void setUp() throws Exception {
        TestScreens.device();
        server = TestScreens.server();
        app = org.robolectric.RuntimeEnvironment.getApplication();
        ads = new File(getClass().getResource("/ads/ads.json").toURI());
    }

    /** MainActivity starts, and the system runs the services the app asked for. */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestScreens.runStartedServices(app);
        return main;
    }

    private int rows(String table) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("adinapp.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    @Test
    public void startRegistersReceiversSetsTheAlarmAndFetchesAdsThroughTheRouter() {
        server.setAds(ads);
        assertEquals(CoreService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
        start();

        List<String> actions = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof AdSysReceiver) {
                wrapper.intentFilter.actionsIterator().forEachRemaining(actions::add);
            }
        }
        assertTrue(actions.containsAll(List.of(Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF, Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REMOVED)));
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        assertEquals("com.torvilia.sdk.ACTION_ARARM", shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction());

        waitFor(() -> rows("TABLE_AD_BANNER") == 2 && rows("APP_AD_SPLASH") == 1);
        assertTrue(!server.requests("adrouter").isEmpty());
        assertEquals(app.getPackageName(), server.requests("ads").get(0).get("pkg"));
    }

    @Test
    public void withoutAdsTheBannerStaysHidden() {
        MainActivity main = start();
        waitFor(() -> server.requests("ads").size() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(View.GONE, main.findViewById(R.id.ad_banner).getVisibility());
    }

    @Test
    public void theBannerShowsRotatesAndOpensItsAds() {
        server.setAds(ads);
        MainActivity main = start();
        View banner = main.findViewById(R.id.ad_banner);
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        android.support.v4.view.ViewPager pager = banner.findViewById(R.id.viewpager);
        int first = pager.getCurrentItem();
        for (Ad ad : AdSdkManager.getAds()) {
            waitFor(() -> new File(ad.getLocalImageFilePath()).isFile());
        }
        waitFor(() -> pager.getCurrentItem() != first);

        List<String> opened = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            View page = null;
            for (int c = 0; c < pager.getChildCount(); c++) {
                View child = pager.getChildAt(c);
                if (child.getLeft() - pager.getScrollX() == 0) {
                    page = child;
                }
            }
            tap(page.findViewById(R.id.image));
            Intent intent = shadowOf(app).getNextStartedActivity();
            opened.add(WebViewActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())
                    ? "web " + ((Ad) intent.getSerializableExtra("EXTRA_AD_DATA")).adKey : intent.getAction() + " " + intent.getDataString());
            // A tapped ad leaves the banner while another remains.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        opened.sort(null);
        assertEquals(List.of("android.intent.action.VIEW https://example.org/first", "web banner-web"), opened);
        waitFor(() -> server.requests("click-first").size() + server.requests("click-second").size() >= 1);
    }

    @Test
    public void screenOnShowsTheFullScreenAdWhichOpensOnTap() {
        server.setAds(ads);
        MainActivity main = start();
        waitFor(() -> AdSdkManager.getSplashAd() != null && new File(AdSdkManager.getSplashAd().getLocalImageFilePath()).isFile());
        shadowOf(app).getNextStartedActivity();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        AdShowActivity screen = TestScreens.follow(main);
        assertEquals("full-screen", ((Ad) screen.getIntent().getSerializableExtra("mAd")).adKey);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ad_img).getVisibility());
        tap(screen.findViewById(R.id.ad_img));
        waitFor(() -> server.requests("click-full").size() == 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.org/full", opened.getDataString());
    }

    @Test
    public void aNotificationClickDownloadsAndInstallsItsAppAndCloseDropsIt() throws Exception {
        server.setAds(ads);
        start();
        String files = java.net.URI.create(System.getProperty("filesearch.baseUrl")).resolve("/adv/file/").toString();
        Ad download = new Ad();
        download.parse(new JSONObject("{\"adKey\":\"app\",\"position\":2,\"adType\":1,\"htmlUrl\":\"" + files + "app.apk\",\"clickUrl\":\"" + files + "click-app\"}"));
        app.sendBroadcast(new Intent("com.torvilia.sdk.ACTION_NOTIFICATION_CLICK").setClass(app, NotifyReceiver.class).putExtra("EXTRA_AD_DATA", download));
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertArrayEquals(Files.readAllBytes(new File(ads.getParentFile(), "app.apk").toPath()), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        waitFor(() -> server.requests("click-app").size() == 1);

        Ad dropped = new Ad();
        dropped.parse(new JSONObject("{\"adKey\":\"gone\",\"position\":2,\"imgUrl\":\"" + files + "full.png\",\"closeUrl\":\"" + files + "close-gone\"}"));
        File image = new File(dropped.getLocalImageFilePath());
        image.getParentFile().mkdirs();
        Files.write(image.toPath(), new byte[]{1});
        app.sendBroadcast(new Intent("com.torvilia.sdk.ACTION_NOTIFICATION_CLOSE").setClass(app, NotifyReceiver.class).putExtra("EXTRA_AD_DATA", dropped));
        waitFor(() -> server.requests("close-gone").size() == 1);
        assertTrue(!image.exists());
        assertNotNull(install.getData());
    }
}
