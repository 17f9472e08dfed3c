/*
 * Drives LanguageSettingsActivity under Robolectric. One test seeds the "languageVideoSettings"
 * preferences, checks that the screen shows them, changes some choices and checks that OK saves
 * them and closes the screen. The other seeds a saved map through LocalDataManager and checks that
 * it is listed, that a confirmed delete removes it with its child rows, and that a tap selects it
 * by broadcast. Stored data is seeded before each activity is built, because the screen reads it
 * at start.
 */
package com.quatano.cruiseamerica;

import static android.os.Looper.getMainLooper;
import static com.quatano.cruiseamerica.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quatano.cruiseamerica.DataLayer.LocalDataManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** Jobs 6 and 11: the settings screen and its saved maps. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.freshProcess();
    }

    /**
     * setup() takes the activity from create through visible, so its views are filled from stored
     * data before any assertion.
     */
    private static LanguageSettingsActivity openSettings() {
        return Robolectric.buildActivity(LanguageSettingsActivity.class).setup().get();
    }

    @Test
    public void showsTheStoredChoicesKeepsOneLanguageAndSavesOnOk() {
        SharedPreferences prefs = app().getSharedPreferences("languageVideoSettings", Context.MODE_PRIVATE);
        // commit() writes synchronously, before the activity is built, and rentersGuide is left
        // unset so its box starts unchecked.
        prefs.edit().putString("preferredLanguage", "danish").putBoolean("orientationVideo", true).commit();
        LanguageSettingsActivity settings = openSettings();

        assertTrue(((RadioButton) settings.findViewById(R.id.radio_danish)).isChecked());
        // Danish is checked while radioGroup1 reports no checked button, so the language buttons
        // are split across two RadioGroups.
        assertEquals(-1, ((RadioGroup) settings.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        assertTrue(((CheckBox) settings.findViewById(R.id.checkbox_orientation)).isChecked());
        assertFalse(((CheckBox) settings.findViewById(R.id.checkbox_renters)).isChecked());

        // Picking a language in one group clears the other group, so only one language stays
        // checked.
        settings.findViewById(R.id.radio_french).performClick();
        assertEquals(-1, ((RadioGroup) settings.findViewById(R.id.radioGroup2)).getCheckedRadioButtonId());
        settings.findViewById(R.id.radio_portuguese).performClick();
        assertEquals(-1, ((RadioGroup) settings.findViewById(R.id.radioGroup1)).getCheckedRadioButtonId());
        settings.findViewById(R.id.checkbox_renters).performClick();
        settings.findViewById(R.id.ok_button).performClick();

        // OK saves the picked language's lowercase name, the clicked renters box and the unchanged
        // orientation flag, then finishes the screen.
        assertEquals("portuguese", prefs.getString("preferredLanguage", null));
        assertTrue(prefs.getBoolean("rentersGuide", false));
        assertTrue(prefs.getBoolean("orientationVideo", false));
        assertTrue(settings.isFinishing());
    }

    @Test
    public void savedMapsAreListedDeletedWithTheirChildrenAndSelected() {
        ListView empty = openSettings().findViewById(R.id.ListViewSavedMaps);
        // With no saved maps the list is hidden rather than shown empty.
        assertEquals(View.GONE, empty.getVisibility());

        LocalDataManager data = new LocalDataManager(app());
        // UnitTest() seeds one map with ID 1, whose name is asserted below.
        data.UnitTest();
        LanguageSettingsActivity settings = openSettings();
        ListView maps = settings.findViewById(R.id.ListViewSavedMaps);
        assertEquals(View.VISIBLE, maps.getVisibility());
        assertEquals(1, maps.getAdapter().getCount());
        View row = maps.getAdapter().getView(0, null, maps);
        assertEquals("Map Name Saved Testing", AppTestSupport.text(row, R.id.textViewName));

        row.findViewById(R.id.imgBtnDelete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only the confirmation dialog's positive button deletes, and idling the main looper lets
        // any posted work finish before the database is read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        data.open();
        // The map and its location, location types, details and reviews for ID 1 must all be gone.
        assertTrue(data.GetAllMapsForList().isEmpty());
        assertNull(data.GetMapLocationByMapLocationID(1));
        assertTrue(data.GetAllMapLocationTypesByMapLocationID(1).isEmpty());
        assertNull(data.GetMapLocationDetailsByMapLocationID(1));
        assertTrue(data.GetAllMapLocationReviewsByMapLocationDetailsID(1).isEmpty());
        data.close();

        // Reseeding gives back a map with ID 1 to select.
        data.UnitTest();
        settings = openSettings();
        maps = settings.findViewById(R.id.ListViewSavedMaps);
        maps.performItemClick(maps.getAdapter().getView(0, null, maps), 0, 0);
        // Taking the last broadcast skips any sent earlier; the tap sends the map's ID under
        // "MapID" and closes the screen.
        List<Intent> broadcasts = shadowOf(app()).getBroadcastIntents();
        Intent selected = broadcasts.get(broadcasts.size() - 1);
        assertEquals("SavedMapIDSelectedBroadcastReceiver", selected.getAction());
        assertEquals(1, selected.getIntExtra("MapID", -1));
        assertTrue(settings.isFinishing());
    }
}
