/*
 * onCreate gives the path to a MediaPlayer that is created with the activity and starts it at
 * once, and onDestroy ends that same player, so both callbacks share one instance for the
 * activity's whole life.
 */
package com.mirorel.likeedownloader.Activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

/**
 * Plays the audio file whose path comes in the intent extra "path" and shows its name.
 */
public class MusicPlayerActivity extends Activity {
    private final MediaPlayer player = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        TextView name = new TextView(this);
        name.setText(new File(path).getName());
        setContentView(name);
        try {
            player.setDataSource(path);
            // prepare blocks until the file is ready; on an IOException playback never starts, but
            // the name still shows.
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        if (player.isPlaying()) {
            player.stop();
        }
        player.release();
        super.onDestroy();
    }
}
