package com.v1.vr;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.v1.vr.server.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import qualetec.universalmediaplayer.MediaPlayerBase;
import qualetec.universalmediaplayer.UniversalMediaPlayer;

/**
 * Starts the Unity video plugin from a command line, doing Unity's part as a scene does:
 * {@code mvn -q test -Dtest=UnityPluginExample [-Dplugin.url=URL] [-Dplugin.native=true|false] [-Dplugin.options=...]
 * [-Dplugin.seconds=N]}. It creates the plugin's player in a started UnityPlayerActivity, sets the source, plays,
 * calls Update on each frame (16 ms) for 3 seconds while polling the states the player queues, then pauses, stops
 * and releases, printing the states, time, duration and playing flag. For the native player, Robolectric's player is
 * told the stream lasts plugin.seconds (default 60), as a device's media stack reads it from the stream.
 * Not a test: its name matches none of surefire's default includes.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityPluginExample {

    @Test
    public void play() {
        // With no plugin.url set, the source is the store's video on Store.CDN.
        String url = System.getProperty("plugin.url", Store.CDN + "media/video-1001.mp4");
        boolean useNative = Boolean.parseBoolean(System.getProperty("plugin.native", "false"));
        String options = System.getProperty("plugin.options", "");
        // The plugin's player is created against this Activity, as Unity sets it in a scene.
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        if (useNative) {
            int seconds = Integer.parseInt(System.getProperty("plugin.seconds", "60"));
            // The duration is given in ms, so 60 s gives 60000. The second argument, 0, is
            // Robolectric's preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UnityPlayer.currentActivity, Uri.parse(url)),
                    new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
        }
        UniversalMediaPlayer player = new UniversalMediaPlayer(0, useNative, options);
        System.out.println("player: " + (useNative ? "native" : "VLC") + ", source " + url);
        player.exportSetDataSource(url);
        System.out.println("exportPlay: " + player.exportPlay());
        // 180 frames of 16 ms each come to 2.88 s of looper time. The player is printed every 60
        // frames, three times in all.
        for (int frame = 1; frame <= 3 * 60; frame++) {
            frame(player);
            if (frame % 60 == 0) {
                print(player);
            }
        }
        player.exportPause();
        // One frame after each command, so the states it queued are drained and printed.
        frame(player);
        print(player);
        player.exportStop();
        frame(player);
        player.exportRelease();
        System.out.println("released: " + player.exportIsReleased());
    }

    /** One frame of the scene: time passes, Update is called, and the states queued since are read. */
    private static void frame(UniversalMediaPlayer player) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        player.nativeCallHandler(1);
        MediaPlayerBase.PlayerStates state;
        // Drains the queue until Empty. The returned int is used as an index into
        // PlayerStates.values().
        while ((state = MediaPlayerBase.PlayerStates.values()[player.exportGetState()]) != MediaPlayerBase.PlayerStates.Empty) {
            // Buffering and PositionChanged carry a float value, TimeChanged a long one.
            System.out.println("state " + state + (state == MediaPlayerBase.PlayerStates.Buffering
                    || state == MediaPlayerBase.PlayerStates.PositionChanged ? " " + player.exportGetStateFloatValue()
                    : state == MediaPlayerBase.PlayerStates.TimeChanged ? " " + player.exportGetStateLongValue() : ""));
        }
    }

    private static void print(UniversalMediaPlayer player) {
        System.out.println("time " + player.exportGetTime() + " ms, duration " + player.exportDuration()
                + " ms, playing " + player.exportIsPlaying());
    }
}
