package com.evdatix.filesearch.module.settings;

import android.os.Looper;
import android.widget.EditText;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.TestScreens;
import com.evdatix.filesearch.module.settings.activity.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import standin.AppServer;

import static com.evdatix.filesearch.TestScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private AppServer server;
    private FeedBackActivity activity;

    @Before
    public void setUp() {
        TestScreens.newProcess();
        server = TestScreens.server();
        activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
    }

    private void submit(String contact, String content) {
        ((EditText) activity.findViewById(R.id.constact_et)).setText(contact);
        ((EditText) activity.findViewById(R.id.content_et)).setText(content);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestScreens.forgetLastTaps();
        activity.findViewById(R.id.sumbit_btn).performClick();
    }

    @Test
    public void feedbackGoesToTheService() {
        submit("me@example.com", "  Search misses PDFs ");
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = server.requests("router").get(0);
        assertEquals("jz.filesearch.user.advice", sent.get("method"));
        assertEquals("Search misses PDFs", sent.get("content"));
        assertEquals("me@example.com", sent.get("contacts"));
    }

    @Test
    public void emptyTextOrBadContactIsRefusedBeforeSending() {
        submit("", "   ");
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());
        submit("12345", "text");
        assertEquals(activity.getString(R.string.feedback_right_contact), ShadowToast.getTextOfLatestToast());
        submit("me@", "text");
        assertEquals(activity.getString(R.string.feedback_right_contact), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertTrue(server.requests("router").isEmpty());
    }

    @Test
    public void unreachableServiceSaysNoNetwork() {
        AppServer.stop();
        try {
            submit("", "text");
            waitFor(() -> activity.getString(R.string.no_network_to_remind).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.isFinishing());
        } finally {
            TestScreens.server();
        }
    }
}
