/*
 * onCreate scans the folder once and keeps only the paths FileCheck accepts as video or audio.
 * Each kept path becomes a ModelVideos holding the path, name and last-modified time, and the list
 * goes to a VideoAdapter inside a RecyclerView, which is the whole content view.
 */
package com.mirorel.likeedownloader;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirorel.likeedownloader.Videos.FileCheck;
import com.mirorel.likeedownloader.Videos.ModelVideos;
import com.mirorel.likeedownloader.Videos.VideoAdapter;

import java.io.File;
import java.util.ArrayList;

/**
 * The launcher screen: lists the video and audio files saved in the app's external files folder.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ModelVideos> list = new ArrayList<>();
        File[] files = getExternalFilesDir(null).listFiles();
        // listFiles gives null when the folder can't be read, which leaves an empty list; kept
        // files stay in listFiles order, which has no fixed sort.
        if (files != null) {
            for (File file : files) {
                if (FileCheck.isVideo(file.getPath()) || FileCheck.isAudio(file.getPath())) {
                    list.add(new ModelVideos(file.getPath(), file.getName(), file.lastModified()));
                }
            }
        }
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new VideoAdapter(this, list));
        setContentView(recyclerView);
    }
}
