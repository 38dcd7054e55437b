/*
 * Serves as a runnable entry point, not a check: it asserts nothing and passes unless copying or
 * startup throws. The copy loop fills the folder MainActivity reads, then the activity is built
 * and laid out, and each attached row's title, size, time and kind are printed, separated by bars.
 */
package com.mirorel.likeedownloader;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The README's start command: copies the files of the folder -Dfiles into the app's folder,
 * starts MainActivity in Robolectric, Android's host here, and prints the rows that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws IOException {
        File folder = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // With no -Dfiles set it copies from the working directory, and subfolders are skipped.
        for (File file : new File(System.getProperty("files", ".")).listFiles()) {
            if (file.isFile()) {
                // COPY_ATTRIBUTES keeps each file's last-modified time, which the row's time text
                // shows.
                Files.copy(file.toPath(), new File(folder, file.getName()).toPath(),
                        StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // A measure spec of 0 means unspecified; the 3200-pixel-high layout then decides how many
        // rows get views, and only those are counted and printed.
        list.measure(0, 0);
        list.layout(0, 0, 480, 3200);
        System.out.println("MainActivity lists " + list.getChildCount() + " files:");
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            // A visible play icon marks a video row, the same rule that MainActivityTest checks.
            System.out.println(((TextView) row.findViewById(R.id.title)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.size)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.lastmodifed)).getText() + " | "
                    + (row.findViewById(R.id.iconplayer).getVisibility() == ViewGroup.VISIBLE ? "video" : "audio"));
        }
    }
}
