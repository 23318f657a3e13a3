/*
 * Drives the video plugin through its export methods as Unity would, with a Robolectric
 * UnityPlayerActivity as Unity's current activity. The player queues state changes, and states()
 * drains that queue until it returns Empty. nativeCallHandler(1) plays the part of the per-frame
 * update, after which the queued states can be read. The constructor's second argument switches
 * between the two backends the tests use. The native test sets the media's duration through
 * ShadowMediaPlayer so that duration, seeking and the end of playback can be checked.
 */
package qualetec.universalmediaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The Unity video plugin as Unity calls it: play, Update on each frame, the queued states, pause and seek. */
@RunWith(RobolectricTestRunner.class)
public class UniversalMediaPlayerTest {

    private static final String URL = "http://static.vrservice.example/media/video-1001.mp4";

    @Before
    public void startUnity() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @Test
    public void vlcPlayerPlaysAndPauses() {
        UniversalMediaPlayer player = new UniversalMediaPlayer(0, false, "");
        player.exportSetDataSource(URL);
        assertTrue(player.exportPlay());
        // After this frame update the queue holds Opening, Buffering and Playing, in that order.
        player.nativeCallHandler(1);
        assertEquals("[Opening, Buffering, Playing]", states(player).toString());
        assertTrue(player.exportIsPlaying());

        player.exportPause();
        assertEquals("[Paused]", states(player).toString());
        assertFalse(player.exportIsPlaying());
    }

    @Test
    public void nativePlayerReportsTheDurationAndSeeks() {
        // Registers a 60000 ms duration and a 0 ms preparation delay for this exact data source; a
        // different URL would have no media info.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(UnityPlayer.currentActivity, Uri.parse(URL)),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        UniversalMediaPlayer player = new UniversalMediaPlayer(0, true, "");
        player.exportSetDataSource(URL);
        assertTrue(player.exportPlay());
        // Lets the shadow player prepare and start on the main looper before the frame update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        player.nativeCallHandler(1);
        assertEquals(60000, player.exportDuration());
        List<MediaPlayerBase.PlayerStates> states = states(player);
        // Index 1, because one state is queued before Playing.
        assertEquals(MediaPlayerBase.PlayerStates.Playing, states.get(1));
        assertTrue(states.contains(MediaPlayerBase.PlayerStates.TimeChanged));

        // Seeks to 30 s of the 60 s clip; idling lets the seek complete before the position is
        // read.
        player.exportSetTime(30000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(30000, player.exportGetTime());

        // 31 s more is past the remaining 30 s, so playback completes and EndReached is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(states(player).contains(MediaPlayerBase.PlayerStates.EndReached));
        assertFalse(player.exportIsPlaying());
    }

    @Test
    public void playRefusesAMissingSource() {
        UniversalMediaPlayer player = new UniversalMediaPlayer(0, false, "");
        assertFalse("no source", player.exportPlay());

        // A file URL that exists neither on disk nor among the assets, so play is refused and
        // nothing is queued.
        player.exportSetDataSource("file:///sdcard/none.mp4");
        assertFalse("neither on disk nor in the assets", player.exportPlay());
        assertEquals(MediaPlayerBase.PlayerStates.Empty.ordinal(), player.exportGetState());
    }

    /** The states the player queued since the last poll, as Unity reads them. */
    private static List<MediaPlayerBase.PlayerStates> states(UniversalMediaPlayer player) {
        List<MediaPlayerBase.PlayerStates> states = new ArrayList<MediaPlayerBase.PlayerStates>();
        int state;
        // values()[state] turns each ordinal back into its enum constant; the loop ends at the
        // first Empty.
        while ((state = player.exportGetState()) != MediaPlayerBase.PlayerStates.Empty.ordinal()) {
            states.add(MediaPlayerBase.PlayerStates.values()[state]);
        }
        return states;
    }
}
