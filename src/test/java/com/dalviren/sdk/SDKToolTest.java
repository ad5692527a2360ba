/*
 * Checks SDKTool's helpers against the test app's config.json and channel.json; each test resets
 * the statics through Host and launches a fresh MainActivity first.
 */
package com.dalviren.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import java.util.Dictionary;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The helpers that channel code calls, reading the app's config.json and channel.json. */
@RunWith(RobolectricTestRunner.class)
public class SDKToolTest {
    private Activity activity;

    @Before
    public void setUp() {
        Host.reset();
        activity = Host.launch(new Intent(Intent.ACTION_MAIN)).get();
    }

    @Test
    public void configAndChannelSectionsAreRead() {
        assertEquals("http://127.0.0.1:18089", SDKTool.getCheckUrl());
        // A missing key and a missing file both give empty text rather than an exception.
        assertEquals("", SDKTool.getConfig("config.json", "missing"));
        assertEquals("", SDKTool.getConfig("missing.json", "url"));
        assertTrue(SDKTool.IsLandscape());
        assertEquals("1234567", SDKTool.getChannelParameter("uc").get("gameId"));
        assertTrue(SDKTool.getChannelParameter("nope").isEmpty());
    }

    @Test
    public void showLogFollowsTheDebugSwitch() {
        SDKTool.ShowLog("on");
        // The debug switch is a static string; false silences ShowLog, while the empty value reset
        // sets still logs.
        ReflectionHelpers.setStaticField(SDKTool.class, "debug", "false");
        SDKTool.ShowLog("off");
        assertTrue(Host.logs("CHYOLOG").contains("on"));
        assertFalse(Host.logs("CHYOLOG").contains("off"));
    }

    @Test
    public void jsonBecomesAMap() {
        Dictionary<String, String> map = SDKTool.getStringByJson("{\"a\":\"x\",\"n\":3}");
        assertEquals("x", map.get("a"));
        // Non-string values come back as text, 3 as "3"; empty, null and broken JSON give an empty
        // map, which CheckLogin relies on when its post gets no answer.
        assertEquals("3", map.get("n"));
        assertTrue(SDKTool.getStringByJson("").isEmpty());
        assertTrue(SDKTool.getStringByJson("null").isEmpty());
        assertTrue(SDKTool.getStringByJson("[1,2").isEmpty());
    }

    @Test
    public void sendPostGivesEmptyTextWhenNothingListens() {
        // Nothing listens on port 9 here, so the failed connection yields empty text.
        assertEquals("", SDKTool.sendPost("http://127.0.0.1:9/none", "{}"));
    }

    @Test
    public void preferencesKeepAnInt() {
        // An unset key reads as 0.
        assertEquals(0, SDKTool.GetPreferencesInt("level"));
        SDKTool.SetPreferencesInt("level", 7);
        assertEquals(7, SDKTool.GetPreferencesInt("level"));
    }

    @Test
    public void nowActivityIsTheResumedOne() {
        assertSame(activity, SDKTool.getNowActivity());
    }

    @Test
    public void applicationIsTheAppsOwn() {
        assertSame(activity.getApplication(), SDKTool.GetApplication());
    }
}
