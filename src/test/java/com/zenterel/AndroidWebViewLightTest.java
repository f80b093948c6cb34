/*
 * Checks through Robolectric that AndroidWebViewLight.OpenWebView starts a view intent for the
 * given url and returns true, and that it returns false when nothing can take the url; each test
 * first hands a fresh activity to UnityPlayer.currentActivity.
 */
package com.zenterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidWebViewLightTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
    }

    @Test
    public void opensTheUrlInACustomTabLeftOutOfHistory() {
        assertTrue(AndroidWebViewLight.OpenWebView("https://example.org/page?q=1"));

        // Robolectric only records the started intent here, so the test reads it back instead of
        // seeing a page open.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/page?q=1", started.getDataString());
        // Other flags may be set too, so the check masks out FLAG_ACTIVITY_NO_HISTORY rather than
        // comparing the whole flag value.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);
        assertTrue(started.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void answersFalseWhenNoActivityTakesTheUrl() {
        // With activity checks on, Robolectric throws ActivityNotFoundException for an intent no
        // activity resolves, and the assert expects OpenWebView to answer false for it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        assertFalse(AndroidWebViewLight.OpenWebView("https://example.org"));
    }
}
