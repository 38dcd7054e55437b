/*
 * Runs MainActivity under Robolectric against three saved files and checks what its list, row
 * taps, long presses and options sheet do. Before each test, saveFiles writes the files and clears
 * FileProvider's cache; start then builds the activity and lays the list out so its rows exist as
 * child views. row, text, sheet and shownSheet find views and dialogs, nextStarted pops the next
 * started intent, and idle runs posted work and lays the list out again. Each test must call start
 * before any helper that reads list or activity.
 */
package com.mirorel.likeedownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.mirorel.likeedownloader.Activities.MusicPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** The list that MainActivity shows, and each job of its rows and options sheet. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The saved video and audio files; their sizes, 2048 and 512 bytes, are what the size texts
     * are checked against.
     */
    private File clip;
    private File song;
    /**
     * Both are set by start and stay null until it runs.
     */
    private MainActivity activity;
    private RecyclerView list;

    /**
     * Runs before every test, so each one gets the two media files plus notes.txt, which the list
     * must leave out, giving two rows.
     */
    @Before
    public void saveFiles() throws Exception {
        // FileProvider keeps its roots per process; each test has its own external folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, hence setAccessible and get(null).
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        clip = save(dir, "clip.mp4", 2048);
        song = save(dir, "song.mp3", 512);
        save(dir, "notes.txt", 10);
        // The extra 123 milliseconds never show, because the row and info texts are formatted to
        // whole seconds, so the tests compare against the value ending in 000.
        clip.setLastModified(1700000000123L);
    }

    /**
     * Writes a file of the given number of zero bytes, overwriting any file of that name, and
     * returns it.
     */
    private static File save(File dir, String name, int bytes) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private void start() {
        // setup runs create, start and resume, so onCreate has already read the folder when this
        // returns; a file saved after this call is not listed.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity passes the RecyclerView itself to setContentView, so it is the only child
        // of the content frame.
        list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Without a measure and layout the RecyclerView attaches no row views and getChildCount
        // stays zero; the tests rely on 480 by 800 pixels holding every row they look for.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    /**
     * Searches only the attached row views by their title text, so it returns null both for a file
     * that is not listed and for a row that was not laid out.
     */
    private View row(String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (title.equals(text(row, R.id.title))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Fails with an exception if the id is missing or is not a TextView, which surfaces a layout
     * mismatch as a test error.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric removes the intent it returns, so each call sees the next one, and null once
     * none are left; later checks in the same test depend on this.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the options sheet from the row's menu button. */
    private Dialog sheet(String title) {
        // Throws a NullPointerException when no attached row has that title.
        row(title).findViewById(R.id.menu).performClick();
        return shownSheet();
    }

    private static Dialog shownSheet() {
        // Robolectric tracks the most recently shown dialog, and the asserts require it to be an
        // open bottom sheet, not some other dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BottomSheetDialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private void idle() {
        // Runs any work that the click handlers posted to the main thread; the second layout then
        // lets the RecyclerView rebuild its rows from the adapter's current data.
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 800);
    }

    /**
     * Expects two rows, because notes.txt is neither video nor audio; the date is compared as a
     * whole-second string, and only the video row shows the play icon.
     */
    @Test
    public void listsVideoAndAudioFilesWithTheirDetails() {
        start();
        assertEquals(2, list.getChildCount());
        View video = row("clip.mp4");
        assertEquals(Formatter.formatShortFileSize(activity, 2048), text(video, R.id.size));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(1700000000000L)), text(video, R.id.lastmodifed));
        assertEquals(View.VISIBLE, video.findViewById(R.id.iconplayer).getVisibility());
        View audio = row("song.mp3");
        assertEquals(Formatter.formatShortFileSize(activity, 512), text(audio, R.id.size));
        assertEquals(View.GONE, audio.findViewById(R.id.iconplayer).getVisibility());
    }

    /**
     * clip.mkv is saved before start so that it is in the folder onCreate reads; the click on its
     * row would throw if it had no row, yet no player may start for it.
     */
    @Test
    public void rowTapOpensThePlayerForItsType() throws IOException {
        File other = save(clip.getParentFile(), "clip.mkv", 16);
        start();
        row("clip.mp4").performClick();
        Intent video = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(clip.getPath(), video.getStringExtra("path"));
        row("song.mp3").performClick();
        Intent audio = nextStarted();
        assertEquals(MusicPlayerActivity.class.getName(), audio.getComponent().getClassName());
        assertEquals(song.getPath(), audio.getStringExtra("path"));
        row(other.getName()).performClick();
        assertNull(nextStarted());
    }

    /**
     * The play option must both dismiss the sheet and start the music player; the second sheet is
     * found again as the newest dialog.
     */
    @Test
    public void sheetLabelsAndPlaysByType() {
        start();
        Dialog dialog = sheet("song.mp3");
        assertEquals(activity.getString(R.string.play_music), text(dialog.getWindow().getDecorView(), R.id.filetype));
        dialog.findViewById(R.id.option_play_popup).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MusicPlayerActivity.class.getName(), nextStarted().getComponent().getClassName());
        dialog = sheet("clip.mp4");
        assertEquals(activity.getString(R.string.action_play_video), text(dialog.getWindow().getDecorView(), R.id.filetype));
    }

    @Test
    public void longPressOpensTheSheetAndPlaysNothing() {
        start();
        View body = row("clip.mp4");
        long down = SystemClock.uptimeMillis();
        // Holding the press 100 ms past the long-press timeout lets the posted long-press check
        // fire before the up event arrives.
        body.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        long up = SystemClock.uptimeMillis();
        body.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press opened the sheet, so the up event must not count as a tap, and no intent
        // is queued until the sheet's play option is used.
        Dialog dialog = shownSheet();
        assertNull(nextStarted());
        dialog.findViewById(R.id.option_play_popup).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(clip.getPath(), nextStarted().getStringExtra("path"));
    }

    /**
     * Share must dismiss the sheet and start a chooser wrapping an ACTION_SEND whose title and
     * MIME type follow the file's type and whose stream is a content URI under the app's provider
     * authority, not a file path.
     */
    @Test
    public void shareStartsAChooserWithAContentUri() {
        start();
        Dialog dialog = sheet("clip.mp4");
        dialog.findViewById(R.id.option_share).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_video_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("com.mirorel.likeedownloader.provider", stream.getAuthority());
        // The video chooser was already popped by nextStarted, so the next intent taken is the
        // audio one.
        sheet("song.mp3").findViewById(R.id.option_share).performClick();
        chooser = nextStarted();
        assertEquals(activity.getString(R.string.share_audio_using), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("audio/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    /**
     * Info must swap the sheet for an alert dialog with one labelled line each for name, size,
     * last-modified time and path, using the same formatting as the row, and its close button must
     * dismiss it.
     */
    @Test
    public void infoShowsTheFileAndCloses() {
        start();
        Dialog sheet = sheet("clip.mp4");
        sheet.findViewById(R.id.option_info).performClick();
        assertFalse(sheet.isShowing());
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(info.isShowing());
        View view = info.getWindow().getDecorView();
        assertEquals("File name : clip.mp4", text(view, R.id.name));
        assertEquals("Size : " + Formatter.formatShortFileSize(activity, 2048), text(view, R.id.size));
        assertEquals("Last modified : " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .format(new Date(1700000000000L)), text(view, R.id.date));
        assertEquals("Location : " + clip.getPath(), text(view, R.id.location));
        info.findViewById(R.id.close).performClick();
        assertFalse(info.isShowing());
    }

    /**
     * Takes whichever file comes second in the list rather than naming one, since listFiles gives
     * no fixed order.
     */
    @Test
    public void deleteRemovesTheFileAndItsRow() {
        start();
        View second = list.getChildAt(1);
        String title = text(second, R.id.title);
        File deleted = new File(clip.getParentFile(), title);
        second.findViewById(R.id.menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.delete_video).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(deleted.exists());
        // The first broadcast must be a media scan of the deleted file's path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(deleted), scan.getData());
        // Posted work is run and the list laid out again before the adapter count and the
        // remaining row are checked.
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(row(title));
        View first = list.getChildAt(0);
        assertTrue(new File(clip.getParentFile(), text(first, R.id.title)).exists());
    }

    /**
     * When the file is already gone, the sheet still closes, but no scan is broadcast and both
     * rows stay.
     */
    @Test
    public void deleteOfAFileAlreadyGoneKeepsTheList() {
        start();
        assertTrue(clip.delete());
        Dialog dialog = sheet("clip.mp4");
        dialog.findViewById(R.id.delete_video).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        idle();
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
    }
}
