/*
 * Builds a full-screen VideoView with a MediaController anchored to it, then sets the extra's path
 * and starts playback, all within onCreate.
 */
package com.mirorel.likeedownloader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video file whose path comes in the intent extra "path".
 */
public class VideoPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // VideoView accepts start before the file is prepared and begins playing once preparation
        // ends.
        videoView.start();
    }
}
