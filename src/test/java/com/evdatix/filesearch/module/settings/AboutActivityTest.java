package com.evdatix.filesearch.module.settings;

import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.module.settings.activity.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheAppVersionAndBackCloses() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplicationLike);
        assertSame(RuntimeEnvironment.getApplication(), SampleApplicationLike.getInstance());
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version 1.0.0", ((TextView) activity.findViewById(R.id.version_txt)).getText().toString());
        assertEquals("About", ((TextView) activity.findViewById(R.id.title_txt)).getText().toString());
        activity.findViewById(R.id.left_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
