// Stands in for a device's android.media.MediaPlayer where Robolectric's ShadowMediaPlayer has nothing: its playback
// parameters (speed 1 to begin with), which the Unity video plugin's native player reads and sets when it is prepared.
package com.v1.vr;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class ShadowPlaybackMediaPlayer extends ShadowMediaPlayer {

    /**
     * Starts at speed 1, as a newly created player does.
     */
    private PlaybackParams playbackParams = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    /**
     * Keeps the given object as is, and getPlaybackParams returns that same object afterwards.
     */
    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
    }
}
