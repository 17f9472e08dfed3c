package com.quatano.cruiseamerica;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quatano.cruiseamerica.components.AdapterTabsList;
import com.quatano.cruiseamerica.components.DecoratorTabItem;
import com.quatano.cruiseamerica.managers.FileDownloadManager;
import com.quatano.cruiseamerica.models.QueueEvent;
import com.quatano.cruiseamerica.utils.ErrorListenerService;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * This is the main activity class of the application.
 * A fragment is loaded depending on the tab selected.
 */
public class TabsActivity extends FragmentActivity implements AdapterTabsList.TabClickListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private final String LOG_TAG = this.getClass().getSimpleName(); //setting log method tag

    private NetworkStateReceiver networkStateReceiver;

    private final String RENTERS_GUIDE_FRAGMENT = "RentersFragmentTag";
    private final String HOW_TO_FRAGMENT = "HowToFragmentTag";
    private final String CAMPGROUNDS = "CampgroundTag";
    private final String DUMPSTATION = "DumpstationTag";

    private final boolean DEVELOPER_MODE = false;

    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.Adapter mAdapter;

    private TextView statusTextView;

    /**
     * Static and shared by every instance of the activity. It stays 0 until the content holder's
     * one-shot layout listener fires, and later layouts never update it.
     */
    public static int minContentHeight = 0;
    /**
     * Only NetworkStateReceiver writes this flag. On the first launch of the process it is false,
     * and a previous instance's value carries over.
     */
    private static boolean isNetworkAvailable;

    /**
     * The application starts here and will display the tab navigation menu.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Log.w("App", "starting...");
        //Check SDK version before using new api method
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, ErrorListenerService.class));
        } else {
            startService(new Intent(this, ErrorListenerService.class));
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tabs);

        // Requires the @Subscribe method below; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);

        //configure RecyclerView
        mRecyclerView = (RecyclerView) findViewById(R.id.categories_list);
        mLayoutManager = new GridLayoutManager(this, 4);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AdapterTabsList(this);
        mRecyclerView.setAdapter(mAdapter);
        //add the tab item decoration to the RecyclerView
        mRecyclerView.addItemDecoration(new DecoratorTabItem(this));

        statusTextView = (TextView) findViewById(R.id.user_notification_text);
        // This reads the static flag, not the live network. On a first launch it is still false,
        // so the unavailable text shows until the receiver reports a connection and clears it.
        if(!isNetworkAvailable()) {
            statusTextView.setText(getString(R.string.network_unavailable));
        }

        ImageView languageSettingsBtn = (ImageView) findViewById(R.id.language_settings_menu);
        languageSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(getBaseContext(), LanguageSettingsActivity.class);
                startActivity(myIntent);
            }
        });

        ImageView bookNowBtn = (ImageView) findViewById(R.id.book_now_button);
        // DEVELOPER_MODE is a constant false, so the book-now listener is always attached. The
        // button opens the rental page in an external viewer.
        if(!DEVELOPER_MODE) {
            bookNowBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.rv-rental-company.example/rv-rentals"));
                    startActivity(intent);
                }
            });
        }

        final FrameLayout contentHolder = (FrameLayout) findViewById(R.id.content_holder);
        contentHolder.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the height is captured only
                // once.
                contentHolder.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                //grab the content height and store it in a public variable after the frameLayout is created
                minContentHeight = contentHolder.getHeight();
            }
        });

        //retrieving settings to see if this is the first run, if so, launch the language settings activity to set up user settings
        SharedPreferences languageSettings = getSharedPreferences("languageVideoSettings", Context.MODE_PRIVATE);
        // A missing key counts as a first start. The flag is written before
        // LanguageSettingsActivity launches, so it opens automatically only once even if the user
        // leaves without saving.
        boolean firstStart = languageSettings.getBoolean("applicationFirstStart", true);
        if (firstStart) {
            //set first run to false and display the language settings view
            SharedPreferences.Editor editor = languageSettings.edit();
            editor.putBoolean("applicationFirstStart", false);
            editor.apply();

            Intent myIntent = new Intent(getBaseContext(), LanguageSettingsActivity.class);
            startActivity(myIntent);
        }

        //register the preferences listener to react to settings changes
        SharedPreferences languageSettingsListener = this.getSharedPreferences("languageVideoSettings", Context.MODE_PRIVATE);
        // This is the same preferences file read above. onDestroy unregisters it.
        languageSettingsListener.registerOnSharedPreferenceChangeListener(this);

        //initialize the broadcast receiver
        networkStateReceiver = new NetworkStateReceiver();
        registerReceiver(networkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        //this snippet simulates 1st item on tabs list being clicked (delayed), but only if the activity is not finishing
        if (!isFinishing() && !isChangingConfigurations()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView.findViewHolderForAdapterPosition(0) != null) {
                        mRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
                    }
                }
            }, 200);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SharedPreferences languageSettings = getSharedPreferences("languageVideoSettings", Context.MODE_PRIVATE);
        languageSettings.unregisterOnSharedPreferenceChangeListener(this); //removing listener
        unregisterReceiver(networkStateReceiver); //removing broadcast receiver
        EventBus.getDefault().unregister(this);
    }

    /**
     * When a tab is selected, respective fragment is then displayed.
     */
    @Override
    public void onTabSelected(int tabStringID) {
        //Clear the current fragment in the back stack
        if(getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        }

        //Reinitialize the view with the selected fragment
        switch(tabStringID) {

            case R.string.how_to:
                HowToFragment newHowToInstance = new HowToFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_holder, newHowToInstance, HOW_TO_FRAGMENT)
                        .addToBackStack(HOW_TO_FRAGMENT)
                        .commitAllowingStateLoss();
                break;

            case R.string.renters_guide:
                RentersGuideFragment newRentersGuideInstance = new RentersGuideFragment();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_holder, newRentersGuideInstance, RENTERS_GUIDE_FRAGMENT)
                        .addToBackStack(RENTERS_GUIDE_FRAGMENT)
                        .commitAllowingStateLoss();
                break;

            case R.string.campgrounds:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_holder, RecommendationFragment.campgroundInstance(), CAMPGROUNDS)
                        .addToBackStack(CAMPGROUNDS)
                        .commitAllowingStateLoss();
                break;

            case R.string.dump_stations:
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_holder, RecommendationFragment.dumpInstance(), DUMPSTATION)
                        .addToBackStack(DUMPSTATION)
                        .commitAllowingStateLoss();
                break;
        }
    }

    // send the application to the background when the back button is pressed versus closing down the application
    @Override
    public void onBackPressed() {
        // The task moves to the background instead of finishing, so back never pops fragments
        // here.
        moveTaskToBack(true);
    }

    /**
     * Hides keyboard from screen when user touches area outside of EditText
     */
    @Override
    public boolean dispatchTouchEvent( MotionEvent event ) {
        // This runs only on ACTION_DOWN. Raw screen coordinates are compared with the global
        // visible rect, both in screen space. The event is always passed on, so the touch still
        // reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if ( view instanceof EditText) {
                Rect coordinates = new Rect();
                view.getGlobalVisibleRect(coordinates);
                if (!coordinates.contains((int) event.getRawX(), (int) event.getRawY())) {
                    view.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * This is a shared preferences listener used to update the status text field when new files are being downloaded.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // getSharedPreferences returns one cached instance per name, so this check matches only
        // the language settings file.
        if(sharedPreferences.equals(getSharedPreferences("languageVideoSettings", Context.MODE_PRIVATE))) {
            Log.d(LOG_TAG, "onSharedPreferenceChanged");
            // The download manager sees the change before the status text is updated.
            FileDownloadManager.getInstance(this).onSettingsUpdated(sharedPreferences, key);
            updateStatusField(sharedPreferences, key);
        }
    }

    private void updateStatusField(SharedPreferences sharedPreferences, String key) {

        //if status field is empty, add updating files text as a notification to the user
        if(statusTextView.getText().toString().equals("")) {
            statusTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.whiteText));
            switch (key) {
                case "preferredLanguage":
                    statusTextView.setText(getString(R.string.updating_files));
                    break;
                case "orientationVideo":
                    if (!sharedPreferences.getBoolean("orientationVideo", false)) {
                        statusTextView.setText(getString(R.string.updating_files));
                    }
                    break;
                case "troubleshootingVideos":
                    if (!sharedPreferences.getBoolean("troubleshootingVideos", false)) {
                        statusTextView.setText(getString(R.string.updating_files));
                    }
                    break;
                case "whatToExpectOnDay1":
                    if (!sharedPreferences.getBoolean("whatToExpectOnDay1", false)) {
                        statusTextView.setText(getString(R.string.updating_files));
                    }
                    break;
                case "rentersGuide":
                    if (!sharedPreferences.getBoolean("rentersGuide", false)) {
                        statusTextView.setText(getString(R.string.updating_files));
                    }
                    break;
            }

            //if the status field is still empty, start the download right away
            if (statusTextView.getText().toString().equals("")) {
                FileDownloadManager.getInstance(this).startDownload();
            } else { //if the status field was populated with updating files text, start the download after 1.5 seconds unless the network is unavailable
                // Timer(false) uses a non-daemon thread, cancelled once its one task runs. The task
                // hops to the UI thread, and after 1.5 s the download is skipped if the unavailable
                // message has appeared meanwhile.
                final Timer timer = new Timer(false);
                TimerTask tasknew = new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!statusTextView.getText().toString().equals(getString(R.string.network_unavailable))) {
                                    FileDownloadManager.getInstance(TabsActivity.this).startDownload();
                                }
                            }
                        });
                    }
                };
                timer.schedule(tasknew, 1500);
            }
        }
    }

    /**
    * Checks to see if the network is available on the system or not
    */
    private boolean checkNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * Returns the last known network state.
     */
    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    /**
     * This class checks for network state changes and displays the appropriate error message.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            boolean hasConnectivity = checkNetworkAvailable();
            if(hasConnectivity) {
                Log.d(LOG_TAG, "Network connection available");
                // Clearing the text also drops any updating or downloading message.
                statusTextView.setText("");
                // A download starts only on a change from unavailable to available, including the
                // first broadcast after launch while the flag is still false. Repeated connected
                // broadcasts do not restart it.
                if(!isNetworkAvailable) {
                    FileDownloadManager.getInstance(TabsActivity.this).startDownload();
                }
                isNetworkAvailable = true;

            } else {
                Log.d(LOG_TAG, "Network connection unavailable");
                statusTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.redText));
                statusTextView.setText(getString(R.string.network_unavailable));
                isNetworkAvailable = false;
            }
        }
    }

    /**
     * This callback is used to determine when the file download queue has been cleared and any user notifications should be removed from the text field.
     * @param event QueueEvent that determines the current status of the file download queue and will set the corresponding text field message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(QueueEvent event) {
        // Runs on the main thread so it can touch the view. Statuses other than these two leave
        // the text as is.
        if(event.getStatus() == "status_queue_empty") {
            statusTextView.setText("");
        } else if(event.getStatus() == "status_file_download_in_progress") {
            statusTextView.setTextColor(ContextCompat.getColor(getBaseContext(), R.color.whiteText));
            statusTextView.setText(getString(R.string.downloading_files));
        }
    }
}
