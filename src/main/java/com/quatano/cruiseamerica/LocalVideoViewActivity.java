/*
 * Plays a video file full screen from a path passed in the launching intent's extras under
 * FILE_PATH_KEY, with standard media controls. If the intent has no extras, the activity finishes
 * at once. If the path is empty, the layout is shown but nothing plays.
 */
package com.quatano.cruiseamerica;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

public class LocalVideoViewActivity extends Activity {
    public final static String FILE_PATH_KEY = "filePath";

    private final String LOG_TAG = getClass().getSimpleName().toString();
    private String filePath = "";
    private VideoView localVideoView;
    private MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The window flags are set before setContentView, so the layout is shown without the
        // status bar.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            Log.d(LOG_TAG, "args not null");
            // The "" default when the key is missing lets the equals check below run without a
            // null test.
            filePath = args.getString(FILE_PATH_KEY, "");

            setContentView(R.layout.activity_local_video_view);

            localVideoView = (VideoView) findViewById(R.id.video_view);
            if (!filePath.equals("")) {
                Log.d(LOG_TAG, "loading local video");
                // The controller is attached before the path is set and playback starts, so the
                // play and seek controls work on this video.
                mediaController = new MediaController(this);
                localVideoView.setMediaController(mediaController);
                localVideoView.setVideoPath(filePath);
                localVideoView.start();
            }
        } else {
            Log.d(LOG_TAG, "no args");
            finish();
        }
    }
}
