/*
 * Checks under Robolectric that PrefManager's string and int helpers round-trip values: unset keys
 * read back as an empty string and zero, saved values return unchanged, and the saved string sits
 * in the default shared preferences.
 */
package com.mobile.displaypolpos.prefrence;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefManagerTest {

    @Test
    public void keepsStringsAndIntsInDefaultPreferences() {
        Context context = RuntimeEnvironment.getApplication();
        // These defaults hold only while the keys are still unset.
        assertEquals("", PrefManager.getPref(context, PrefManager.PREF_SETTING));
        assertEquals(Integer.valueOf(0), PrefManager.getIntPref(context, PrefManager.PREF_ISFIRSTSETTING));
        PrefManager.savePref(context, PrefManager.PREF_PORT, "9090");
        PrefManager.saveIntPref(context, PrefManager.PREF_ISFIRSTSETTING, 3);
        assertEquals("9090", PrefManager.getPref(context, PrefManager.PREF_PORT));
        assertEquals(Integer.valueOf(3), PrefManager.getIntPref(context, PrefManager.PREF_ISFIRSTSETTING));
        // The null fallback makes this fail if the port was stored anywhere else.
        assertEquals("9090", PreferenceManager.getDefaultSharedPreferences(context).getString(PrefManager.PREF_PORT, null));
    }
}
