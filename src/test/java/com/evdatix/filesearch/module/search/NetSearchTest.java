package com.evdatix.filesearch.module.search;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.TestScreens;
import com.evdatix.filesearch.module.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

import static com.evdatix.filesearch.TestScreens.findText;
import static com.evdatix.filesearch.TestScreens.tap;
import static com.evdatix.filesearch.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Web search: the "net" button, the engine screens and the Baidu form screen. */
@RunWith(RobolectricTestRunner.class)
public class NetSearchTest {
    private static final String BASE = System.getProperty("filesearch.baseUrl");
    private standin.AppServer server;

    @Before
    public void setUp() {
        TestScreens.device();
        server = TestScreens.server();
    }

    /** The page engine's view inside the app's web view, where the screen's loads arrive. */
    private static WebView engine(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = engine(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ShadowWebView page(Activity screen) {
        return shadowOf(engine(screen.getWindow().getDecorView()));
    }

    /** The page engine reports that it started or (when started is false) finished this page. */
    private static void pageLoads(Activity screen, String url, boolean started) {
        WebView view = engine(screen.getWindow().getDecorView());
        if (started) {
            shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        } else {
            shadowOf(view).getWebViewClient().onPageFinished(view, url);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private List<String> searchLogs() {
        return server.requests("lyuploadSearchLogInterface").stream()
                .filter(f -> "2".equals(f.get("type"))).map(f -> f.get("searchKey")).collect(java.util.stream.Collectors.toList());
    }

    @Test
    public void netOpensTheScreenOfEachEngineTypeWithTheKeyword() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Map<Integer, Class<?>> screens = Map.of(1, SearchNetGoogleActivity.class, 2, SearchNetYahooActivity.class,
                3, SearchNetBingActivity.class, 4, SearchFormBaiduActivity.class, 5, SearchNetSogouActivity.class,
                6, SearchNetQihooActivity.class, 9, SearchNetGoogleActivity.class);
        for (int type : new int[]{1, 2, 3, 4, 5, 6, 9}) {
            server.setSearchType(type);
            ((TextView) main.findViewById(R.id.input_edit1)).setText("red fox");
            tap(main.findViewById(R.id.tv_net));
            waitFor(() -> shadowOf(main.getApplication()).peekNextStartedActivity() != null);
            Intent intent = shadowOf(main.getApplication()).peekNextStartedActivity();
            String base = intent.getStringExtra("baseUrl");
            assertTrue(base.startsWith(BASE));
            Activity screen = TestScreens.follow(main);
            assertEquals(screens.get(type), screen.getClass());
            assertEquals(base + "red+fox", intent.getStringExtra("webUrl"));
            assertEquals(base + "red+fox", page(screen).getLastLoadedUrl());
            screen.finish();
        }
        waitFor(() -> searchLogs().size() == 7);
        assertEquals("red fox", searchLogs().get(6));
        assertEquals(7, server.requests("lygetUrlSerachInterface").size());

        server.setSearchType(0);
        tap(main.findViewById(R.id.tv_net));
        waitFor(() -> main.getString(R.string.no_network_to_remind).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aTypeWithNoScreenLeavesTheSearchScreenOpen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SearchActivity search = TestScreens.openLocalSearch(main);
        server.setSearchType(7);
        ((TextView) search.findViewById(R.id.input_edit1)).setText("red fox");
        tap(search.findViewById(R.id.tv_net));
        waitFor(() -> server.requests("lygetUrlSerachInterface").size() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertFalse(search.isFinishing());
        assertNull(shadowOf(search.getApplication()).getNextStartedActivity());
    }

    private static Activity open(Class<? extends Activity> screen, String base) {
        Intent intent = new Intent().setClassName("com.evdatix.filesearch", screen.getName())
                .putExtra("baseUrl", base).putExtra("webUrl", base + "red%20fox")
                .putExtra("country", "").putExtra("keyWord", "red fox").putExtra("code", "");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void eachScreenSearchesAgainReadsTheKeywordBackGoesBackAndCloses() {
        Object[][] screens = {
                {SearchNetGoogleActivity.class, "websearch.example/result?x=1&q=", R.id.google_header_search_et, R.id.google_header_search_logo},
                {SearchNetYahooActivity.class, "search.yahoo.com/yhs/mobile/search?p=", R.id.et_lysearch, R.id.webview_logo},
                {SearchNetBingActivity.class, "bing.com/search?q=", R.id.bing_header_web_et, R.id.bing_header_web_logo},
                {SearchNetSogouActivity.class, "wap.sogou.com/web/sl?keyword=", R.id.sogou_header_search_et, R.id.sogou_header_search_logo},
                {SearchNetQihooActivity.class, "so.com/s?q=", R.id.qihoo_et_lysearch, R.id.qihoo_webview_logo},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) s[0], BASE + s[1]);
            pageLoads(screen, BASE + s[1] + "red%20fox", true);
            TextView box = screen.findViewById((Integer) s[2]);
            box.setText("blue whale");
            tap(findText(screen.getWindow().getDecorView(), screen.getString(R.string.search)));
            String expected = (s[0] == SearchNetBingActivity.class ? "https://cn.bing.com/search?q=" : BASE + s[1]) + "blue%20whale";
            assertEquals(s[0] + "", expected, page(screen).getLastLoadedUrl());
            waitFor(() -> searchLogs().contains("blue whale"));
            server.clear();

            pageLoads(screen, BASE + s[1] + "green%20tea", true);
            assertEquals(s[0] + "", "green tea", box.getText().toString());

            page(screen).pushEntryToHistory(BASE + s[1] + "red%20fox");
            page(screen).pushEntryToHistory(expected);
            assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(screen.isFinishing());
            assertEquals(1, page(screen).getGoBackInvocations());
            touch(screen.findViewById((Integer) s[3]));
            assertTrue(s[0] + "", screen.isFinishing());
        }
        Activity google = open(SearchNetGoogleActivity.class, BASE + screens[0][1]);
        google.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(google.isFinishing());

        Activity bing = open(SearchNetBingActivity.class, BASE + "bing.com/search?q=");
        for (String kind : new String[]{"images", "videos", "academic", "dict"}) {
            pageLoads(bing, "https://cn.bing.com/" + kind + "/search?q=owl", true);
            int header = kind.equals("images") || kind.equals("videos") ? R.id.bing_header_images_videos_et : R.id.bing_header_academic_dict_et;
            assertEquals(View.VISIBLE, ((View) bing.findViewById(header).getParent()).getVisibility());
            bing.<TextView>findViewById(header).setText("hawk");
            tap(findText((View) bing.findViewById(header).getParent(), bing.getString(R.string.search)));
            assertTrue(page(bing).getLastLoadedUrl(), page(bing).getLastLoadedUrl().matches("https://cn\\.bing\\.com/" + kind + "/search\\?(intlF=0&)?q=hawk"));
        }
    }

    @Test
    public void theBaiduFormFillsInTheKeywordAndPagesThroughResults() {
        String base = BASE + "m.baidu.com/s?word=";
        Activity form = open(SearchFormBaiduActivity.class, base);
        assertEquals(base + "red%20fox", page(form).getLastLoadedUrl());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(page(form).getLastLoadDataWithBaseURL().data.contains("function addValue(keyword, baseUrl)"));
        pageLoads(form, null, false);
        assertEquals("javascript:addValue('red fox','" + base + "')", page(form).getLastLoadedUrl());

        form.<TextView>findViewById(R.id.baidu_header_search_et).setText("red fox");
        // The footer with the page buttons shows at the bottom of a long result page.
        ViewGroup footer = form.findViewById(R.id.baidu_footer_search_ll);
        footer.setVisibility(View.VISIBLE);
        tap(findText(footer, form.getString(R.string.next_page)));
        assertTrue(page(form).getLastLoadedUrl().endsWith("/s?pn=10&word=red%20fox"));
        tap(findText(footer, form.getString(R.string.next_page)));
        assertTrue(page(form).getLastLoadedUrl().endsWith("/s?pn=20&word=red%20fox"));
        tap(findText(footer, form.getString(R.string.previous_page)));
        assertTrue(page(form).getLastLoadedUrl().endsWith("/s?pn=10&word=red%20fox"));
    }
}
