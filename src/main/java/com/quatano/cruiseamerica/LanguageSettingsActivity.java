/*
 * Lets the user choose a preferred language and which guide and video downloads to keep, and lists
 * the saved maps so one can be opened or deleted. onCreate first loads the stored choices from a
 * private SharedPreferences file through getSettings, then shows them in the radio buttons and
 * check boxes. The OK button writes them back through saveSettings and then leaves the screen. The
 * languages are split across two radio groups, and one shared listener clears the other group so
 * that only one button is checked across both. Tapping a saved map broadcasts its ID and closes
 * the screen.
 */
package com.quatano.cruiseamerica;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quatano.cruiseamerica.DataLayer.LocalDataManager;
import com.quatano.cruiseamerica.DataLayer.MapValue;
import com.quatano.cruiseamerica.managers.FileDownloadManager;
import com.quatano.cruiseamerica.models.helper.ContentFile;

import java.util.ArrayList;

public class LanguageSettingsActivity extends Activity implements View.OnClickListener {
    /**
     * Keys used in the preferences file named by SHARED_PREFERENCES_KEY, read in getSettings and
     * written in saveSettings.
     */
    public static final String FIRST_START = "applicationFirstStart";
    public static final String SHARED_PREFERENCES_KEY = "languageVideoSettings";
    public static final String PREFERRED_LANGUAGE = "preferredLanguage";
    public static final String RENTERS_GUIDE = "rentersGuide";
    public static final String ORIENTATION_VIDEO = "orientationVideo";
    public static final String WHAT_TO_EXPECT_ON_DAY_1 = "whatToExpectOnDay1";
    public static final String TROUBLESHOOTING_VIDEOS = "troubleshootingVideos";
    /**
     * Language values stored under PREFERRED_LANGUAGE and matched by the switch in onCreate to
     * check the right radio button.
     */
    public static final String FRENCH = "french";
    public static final String ENGLISH = "english";
    public static final String SPANISH = "spanish";
    public static final String DUTCH = "dutch";
    public static final String GERMAN = "german";
    public static final String DANISH = "danish";
    public static final String PORTUGUESE = "portuguese";

    private final String LOG_TAG = getClass().getSimpleName().toString();
    /**
     * Static, so these values are shared by every instance of this activity. selectedLanguage is
     * the value that gets saved. The four booleans only seed the check boxes, because saveSettings
     * reads the boxes directly.
     */
    private static String selectedLanguage;
    private static boolean downloadRenters;
    private static boolean downloadOrientation;
    private static boolean downloadWhatToExpect;
    private static boolean downloadTroubleshooting;

    private CheckBox rentersCheckBox;
    private CheckBox orientationCheckBox;
    private CheckBox whatToExpectCheckBox;
    private CheckBox troubleshootingCheckBox;
    private RadioGroup radioGroup1;
    private RadioGroup radioGroup2;

    /**
     * Rows for the saved-map list. The item click handler indexes this list by position, so it
     * must stay the same list the adapter was built from.
     */
    ArrayList<MapValue> mapValues;
    ListView listViewSavedMaps;
    SavedMapListAdapter savedMapListAdapter;


    /**
     * Maps the tapped radio button's ID to a language constant. An ID not listed leaves the
     * selection unchanged. Only the static field changes; nothing is stored until OK is pressed.
     */
    public void onRadioButtonClicked(View view) {
        switch (view.getId()) {
            case R.id.radio_english:
                selectedLanguage = ENGLISH;
                break;
            case R.id.radio_spanish:
                selectedLanguage = SPANISH;
                break;
            case R.id.radio_french:
                selectedLanguage = FRENCH;
                break;
            case R.id.radio_dutch:
                selectedLanguage = DUTCH;
                break;
            case R.id.radio_german:
                selectedLanguage = GERMAN;
                break;
            case R.id.radio_danish:
                selectedLanguage = DANISH;
                break;
            case R.id.radio_portuguese:
                selectedLanguage = PORTUGUESE;
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_settings);
        radioGroup1 = findViewById(R.id.radioGroup1);
        radioGroup2 = findViewById(R.id.radioGroup2);
        // Both groups share one listener, so checking a button in either group clears the other
        // group.
        radioGroup1.setOnCheckedChangeListener(listener);
        radioGroup2.setOnCheckedChangeListener(listener);
        ImageView okButton = (ImageView) findViewById(R.id.ok_button);
        okButton.setOnClickListener(this);

        // Must run before the switch below, which reads selectedLanguage. When no language has
        // been stored, the value defaults to ENGLISH.
        getSettings();

        // Checking a button here also fires the group listener, which clears the other group. A
        // stored value that matches none of the seven constants leaves no button checked.
        switch (selectedLanguage) {
            case ENGLISH:
                RadioButton rb = (RadioButton) findViewById(R.id.radio_english);
                rb.setChecked(true);
                break;
            case SPANISH:
                RadioButton rs = (RadioButton) findViewById(R.id.radio_spanish);
                rs.setChecked(true);
                break;
            case FRENCH:
                RadioButton rf = (RadioButton) findViewById(R.id.radio_french);
                rf.setChecked(true);
                break;
            case GERMAN:
                RadioButton rg = (RadioButton) findViewById(R.id.radio_german);
                rg.setChecked(true);
                break;
            case DUTCH:
                RadioButton rd = (RadioButton) findViewById(R.id.radio_dutch);
                rd.setChecked(true);
                break;
            case DANISH:
                RadioButton rda = (RadioButton) findViewById(R.id.radio_danish);
                rda.setChecked(true);
                break;
            case PORTUGUESE:
                RadioButton rp = (RadioButton) findViewById(R.id.radio_portuguese);
                rp.setChecked(true);
                break;
        }

        // Each box starts from the value just loaded. Its live checked state is what saveSettings
        // stores later.
        rentersCheckBox = (CheckBox) findViewById(R.id.checkbox_renters);
        rentersCheckBox.setChecked(downloadRenters);
        orientationCheckBox = (CheckBox) findViewById(R.id.checkbox_orientation);
        orientationCheckBox.setChecked(downloadOrientation);
        whatToExpectCheckBox = (CheckBox) findViewById(R.id.checkbox_what_to_expect);
        whatToExpectCheckBox.setChecked(downloadWhatToExpect);
        troubleshootingCheckBox = (CheckBox) findViewById(R.id.checkbox_troubleshooting);
        troubleshootingCheckBox.setChecked(downloadTroubleshooting);
        SetupListViewScrolling();
        BindListViewSavedMaps();
    }

    @Override
    public void onClick(View v) {
        // Saving must come before leaving, so that the choices are in the preferences before the
        // screen closes.
        saveSettings();
        onBackPressed();
    }

    private void getSettings() {
        Log.d(LOG_TAG, "getSettings()");
        SharedPreferences settings = getSharedPreferences(SHARED_PREFERENCES_KEY, MODE_PRIVATE);
        // Defaults apply when a key is missing: English for the language, and false for each
        // download flag.
        selectedLanguage = settings.getString(PREFERRED_LANGUAGE, ENGLISH);
        downloadRenters = settings.getBoolean(RENTERS_GUIDE, false);
        downloadOrientation = settings.getBoolean(ORIENTATION_VIDEO, false);
        downloadWhatToExpect = settings.getBoolean(WHAT_TO_EXPECT_ON_DAY_1, false);
        downloadTroubleshooting = settings.getBoolean(TROUBLESHOOTING_VIDEOS, false);
    }

    private void saveSettings() {
        Log.d(LOG_TAG, "saveSettings()");
        SharedPreferences settings = getSharedPreferences(SHARED_PREFERENCES_KEY, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        // The language comes from the static field, which getSettings or onRadioButtonClicked
        // sets. The flags are read from the check boxes as they are now.
        editor.putString(PREFERRED_LANGUAGE, selectedLanguage);
        editor.putBoolean(RENTERS_GUIDE, rentersCheckBox.isChecked());
        editor.putBoolean(ORIENTATION_VIDEO, orientationCheckBox.isChecked());
        editor.putBoolean(WHAT_TO_EXPECT_ON_DAY_1, whatToExpectCheckBox.isChecked());
        editor.putBoolean(TROUBLESHOOTING_VIDEOS, troubleshootingCheckBox.isChecked());
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

    private void SetupListViewScrolling(){
        ListView listViewMap = findViewById(R.id.ListViewSavedMaps);
        listViewMap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the scrolling parent from taking over this touch so the list can scroll
                // inside it. Returning false lets the list still handle the event itself.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
    }

    private void BindListViewSavedMaps()
    {
        // Loads every saved map from local storage. An empty result hides the list further down.
        mapValues = GetMapValues();
        listViewSavedMaps = (ListView)findViewById(R.id.ListViewSavedMaps);
        savedMapListAdapter = new SavedMapListAdapter(this, mapValues);
        listViewSavedMaps.setAdapter(savedMapListAdapter);

        listViewSavedMaps.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the chosen map's ID under the extra "MapID" with a custom action string.
                // Any receiver registered for that action acts on it, and the screen then closes.
                Intent i = new Intent();
                i.setAction("SavedMapIDSelectedBroadcastReceiver");
                i.putExtra("MapID", mapValues.get(position).mapID);
                sendBroadcast(i);
                onBackPressed();
            }
        });
        // The list takes space only when there is at least one saved map.
        if(mapValues.size()>0) {
            listViewSavedMaps.setVisibility(View.VISIBLE);
        }
        else{
           listViewSavedMaps.setVisibility(View.GONE);
        }
    }

    public void BtnDeleteSavedMapClicked(View view)
    {
        // The map ID is stored in the delete button's tag
        final ImageButton imgBtnDelete = (ImageButton)view;

        // Looks up the map named by the delete button's tag only to show its name in the prompt.
        // The database is opened just for this read and opened again in the YES handler.
        final LocalDataManager localDataManager = new LocalDataManager(this);
        localDataManager.open();
        MapValue mapValueTemp = localDataManager.GetMapByMapID((Integer)imgBtnDelete.getTag(), 1);
        localDataManager.close();

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(LanguageSettingsActivity.this);
        //Set Title
        alertDialog.setTitle("Delete Confirmation");
        //Set the message
        alertDialog.setMessage("Are you sure you want to delete '" + mapValueTemp.name + "'");
        // The dialog cannot be dismissed by tapping outside it or pressing back, so the user must
        // pick YES or NO.
        alertDialog.setCancelable(false);

        //Set Positive button for YES, which deletes the map
        alertDialog.setPositiveButton("YES",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Reuses the same manager, reopened for the delete, with the map ID read again
                // from the button's tag.
                localDataManager.open();
                localDataManager.DeleteMapByMapID((Integer)imgBtnDelete.getTag());
                localDataManager.close();
            }
        });
        //Set Negative button
        alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        AlertDialog dialog = alertDialog.create();
        dialog.show();
    }

    private ArrayList<MapValue> GetMapValues()
    {
        ArrayList<MapValue> mapValues;
        // Opens the local database, reads all map rows for the list, and closes it before
        // returning.
        LocalDataManager ldm = new LocalDataManager(this);
        ldm.open();
        mapValues = ldm.GetAllMapsForList();
        ldm.close();
        return mapValues;
    }

    public void LearnHowToSaveMapsForOfflineUseClick(View view)
    {
        Log.d("LearnHowToSave", "LearnHowToSaveMapsForOfflineUseClick");
        // Asks the shared download manager to open one fixed video file, described by its name and
        // extension.
        FileDownloadManager fileDownloadManager = FileDownloadManager.getInstance(LanguageSettingsActivity.this);
        ContentFile contentFile = new ContentFile("Learn-how-to-save-maps-for-offline-use", ".mp4", R.drawable.english, R.string.language_english);
        fileDownloadManager.openFile(contentFile);
    }

    /**
     * Keeps one checked button across both radio groups. clearCheck reports an ID of -1, which is
     * ignored. The other group's listener is detached before clearing it, so the clear cannot run
     * this code again, and reattached afterwards. For example, checking a language in radioGroup1
     * quietly clears whichever button was checked in radioGroup2.
     */
    private RadioGroup.OnCheckedChangeListener listener = new RadioGroup.OnCheckedChangeListener(){
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if(checkedId != -1){
                if(group.equals(radioGroup1)){
                    radioGroup2.setOnCheckedChangeListener(null);
                    radioGroup2.clearCheck();
                    radioGroup2.setOnCheckedChangeListener(this);
                }
                if(group.equals(radioGroup2)){
                    radioGroup1.setOnCheckedChangeListener(null);
                    radioGroup1.clearCheck();
                    radioGroup1.setOnCheckedChangeListener(this);
                }
            }
        }
    };
}
