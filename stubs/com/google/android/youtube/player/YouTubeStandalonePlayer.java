// Stand-in for the YouTube standalone player, a host app that cannot be had here: the intent asks
// for the player app by its action, and its error result is read back from the returned intent.
package com.google.android.youtube.player;

import android.app.Activity;
import android.content.Intent;

public class YouTubeStandalonePlayer {

    public static final String ACTION = "com.google.android.youtube.api.StandalonePlayerActivity.START";
    public static final String EXTRA_RESULT = "initialization_result";

    public static Intent createVideoIntent(Activity activity, String developerKey, String videoId, int timeMillis, boolean autoplay, boolean lightboxMode) {
        return new Intent(ACTION)
                .putExtra("developer_key", developerKey)
                .putExtra("video_id", videoId)
                .putExtra("start_time_millis", timeMillis)
                .putExtra("autoplay", autoplay)
                .putExtra("lightbox_mode", lightboxMode);
    }

    /**
     * The player's answer; with no answer at all, the player app is taken as missing.
     */
    public static YouTubeInitializationResult getReturnedInitializationResult(Intent data) {
        String name = data != null ? data.getStringExtra(EXTRA_RESULT) : null;
        return name != null ? YouTubeInitializationResult.valueOf(name) : YouTubeInitializationResult.SERVICE_MISSING;
    }
}
