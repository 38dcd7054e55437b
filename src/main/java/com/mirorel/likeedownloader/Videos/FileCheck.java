/*
 * Classifies file paths as video or audio by their extension and shares such a file through the
 * system chooser. mediaShare turns the path into a File, wraps it as a content URI from the app's
 * FileProvider on Android N and later or as a plain file URI before that, and then uses isVideo
 * and isAudio to pick the MIME type and chooser title. A path that matches neither list opens no
 * chooser.
 */
package com.mirorel.likeedownloader.Videos;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.mirorel.likeedownloader.R;

import java.io.File;

public class FileCheck {

    public static void mediaShare(String path, Activity activity) {
        Intent share = new Intent(Intent.ACTION_SEND, Uri.parse(path));

        File shareFile = new File(Uri.parse(path).getPath());
        Uri fileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".provider", so it has to match the provider
            // the app declares; a content URI is used from N on because file URIs may not leave
            // the app there.
            fileUri = FileProvider.getUriForFile(activity, activity.getApplicationContext()
                    .getPackageName() + ".provider", shareFile);
        } else {
            fileUri = Uri.fromFile(shareFile);
        }
        if (isVideo(path)) {
            // setDataAndType replaces the URI given to the constructor; the same URI also goes in
            // EXTRA_STREAM, which is where ACTION_SEND receivers read it.
            share.setDataAndType(fileUri, "video/*");
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // setFlags replaces any flags set before; the read grant lets the chosen app open
                // the content URI.
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_video_using)));
        } else if (isAudio(path)) {
            share.setDataAndType(fileUri, "audio/*");
            share.putExtra(Intent.EXTRA_STREAM, fileUri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(Intent.createChooser(share, activity.getString(R.string.share_audio_using)));
        }
    }


    /**
     * Matching is by suffix only and case-sensitive, so "clip.MP4" is not a video, and the path
     * need not name an existing file.
     */
    public static boolean isVideo(String s) {
        return s.endsWith(".mp4") || s.endsWith(".avi") || s.endsWith(".mov") || s.endsWith(".flv") || s
                .endsWith
                        (".qt") || s.endsWith(".swf") || s.endsWith(".wmv") || s.endsWith(".3gp") || s.endsWith(".webm") || s.endsWith(".mkv") || s.endsWith(".rmvb") || s.endsWith(".rm") || s.endsWith(".mpeg");
    }

    public static boolean isAudio(String s) {
        return s.endsWith(".wma") || s.endsWith(".mp3") || s.endsWith(".ogg") || s.endsWith(".wma") || s
                .endsWith(".wav") || s.endsWith(".aac") || s.endsWith(".m4a") || s.endsWith(".flac");
    }
}
