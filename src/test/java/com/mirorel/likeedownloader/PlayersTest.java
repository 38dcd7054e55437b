/*
 * Starts each player activity with an intent carrying a "path" extra and checks, through
 * Robolectric's shadows, which file it was given and what playback state it reached. play builds
 * and resumes the activity, and content fetches the view that the activity set as its content. The
 * music test also drives the activity to destruction to see its player released.
 */
package com.mirorel.likeedownloader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.mirorel.likeedownloader.Activities.MusicPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Each player plays the file at the intent's "path". */
@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    /**
     * The intent targets the given class, and setup runs create, start and resume, so onCreate has
     * read the extra before any assert.
     */
    private static <T extends Activity> ActivityController<T> play(Class<T> player, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), player).putExtra("path", path);
        return Robolectric.buildActivity(player, intent).setup();
    }

    /**
     * Returns the single view each player passes to setContentView: a VideoView or a TextView.
     */
    private static Object content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void videoPlayerStartsThePath() {
        VideoView view = (VideoView) content(play(VideoPlayerActivity.class, "/sdcard/clip.mp4").get());
        ShadowVideoView video = shadowOf(view);
        assertEquals("/sdcard/clip.mp4", video.getVideoPath());
        // START is recorded because onCreate calls start right after setting the path.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }

    @Test
    public void musicPlayerPlaysThePathAndReleasesOnClose() {
        // The registered media info is the host's stand-in for the device's decoder.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/song.mp3"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-slot array holds the shadow, since the lambda can only capture effectively final
        // locals; the listener fires when the activity's field initializer creates its
        // MediaPlayer.
        ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> created[0] = shadow);
        ActivityController<MusicPlayerActivity> controller = play(MusicPlayerActivity.class, "/sdcard/song.mp3");
        assertEquals("song.mp3", ((TextView) content(controller.get())).getText().toString());
        assertEquals(DataSource.toDataSource("/sdcard/song.mp3"), created[0].getDataSource());
        // STARTED shows that setDataSource, prepare and start all ran without an IOException.
        assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
        // Running pause, stop and destroy reaches onDestroy, whose release leaves the player in
        // END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, created[0].getState());
    }
}
