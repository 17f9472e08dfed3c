/*
 * Stand-in for the YouTube Android Player API (never published to a registry): the activity base
 * class that hosts a YouTubePlayerView. The real one ties the player to the activity's lifecycle;
 * the stand-in player has no lifecycle to follow, so this is a plain Activity.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
