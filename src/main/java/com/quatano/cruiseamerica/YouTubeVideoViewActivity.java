package com.quatano.cruiseamerica;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.quatano.cruiseamerica.utils.KeyUtils;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

/**
 * This external activity is called in order to play online videos using the YouTube player.
 */
public class YouTubeVideoViewActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener {

    private final String LOG_TAG = this.getClass().getSimpleName().toString(); //setting log method tag

    public static final String FILE_REFERENCE_KEY = "fileReference";
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    private YouTubePlayerView youTubePlayerView;
    private YouTubePlayer youTubePlayer;

    private String fileReference = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fullscreen flag is set before setContentView, so the first layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        //process arguments
        Bundle extras = getIntent().getExtras();
        if(extras != null) {
            Log.d(LOG_TAG, "args not null");
            // A missing key gives an empty reference. The player is then never initialized, and
            // the activity stays open on an empty player view.
            fileReference = extras.getString(FILE_REFERENCE_KEY, "");

            setContentView(R.layout.activity_youtube_video_view);
            youTubePlayerView = (YouTubePlayerView) findViewById(R.id.youtube_view);

            //initialize YouTube player view only if the file reference is not empty
            if(!fileReference.equals("")) {
                Log.d(LOG_TAG, "loading video online: " + fileReference);
                // Initialization is asynchronous, and the outcome arrives in
                // onInitializationSuccess or onInitializationFailure.
                youTubePlayerView.initialize(KeyUtils.getGooglePlacesApiKey(), this);
            }
        } else {
            //no file path was passed in as an argument, nothing to do, so close activity
            Log.d(LOG_TAG, "no args");
            finish();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {

        this.youTubePlayer = youTubePlayer;
        Log.d(LOG_TAG, "onInitializationSuccess");

        //set the player's fullscreen control flags
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
        youTubePlayer.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_ALWAYS_FULLSCREEN_IN_LANDSCAPE);

        youTubePlayer.setOnFullscreenListener(this);

        //if was restored is true, do not load or initialize the video again
        if (!wasRestored) {
            Log.d(LOG_TAG, "was not restored");
            youTubePlayer.loadVideo(fileReference);
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        if (youTubeInitializationResult.isUserRecoverableError()) {
            // Recoverable errors show the library's own dialog with request code 1. All other
            // errors only show a short toast.
            youTubeInitializationResult.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            String error = String.format("Not able to load video: %s", youTubeInitializationResult.toString());
            Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape enters fullscreen and portrait leaves it. Other orientation values, or no
        // initialized player yet, leave the player unchanged.
        if(youTubePlayer == null) {
            return;
        }
        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            youTubePlayer.setFullscreen(true);
        } else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            youTubePlayer.setFullscreen(false);
        }
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        // Locks the screen to the sensor orientation matching the fullscreen state, keeping
        // orientation and fullscreen in step with the handler above.
        if (!fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        if (fullscreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
    }
}
