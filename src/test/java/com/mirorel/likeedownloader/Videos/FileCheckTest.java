/*
 * Calls the two static checks directly, without Robolectric: .mp4 counts only as video, .mp3 only
 * as audio, and notes.txt or an upper-case .MP4 as neither, so the suffix match is case-sensitive.
 */
package com.mirorel.likeedownloader.Videos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FileCheckTest {

    @Test
    public void sortsPathsBySuffixCaseSensitive() {
        assertTrue(FileCheck.isVideo("/sdcard/clip.mp4"));
        assertFalse(FileCheck.isAudio("/sdcard/clip.mp4"));
        assertTrue(FileCheck.isAudio("/sdcard/song.mp3"));
        assertFalse(FileCheck.isVideo("/sdcard/song.mp3"));
        assertFalse(FileCheck.isVideo("/sdcard/clip.MP4") || FileCheck.isAudio("/sdcard/clip.MP4"));
        assertFalse(FileCheck.isVideo("/sdcard/notes.txt") || FileCheck.isAudio("/sdcard/notes.txt"));
    }
}
