/*
 * Shows downloaded video and audio files in a RecyclerView and offers per-file actions.
 * onBindViewHolder fills each row from the shared ModelVideos list, with a Glide thumbnail for
 * videos and a headphones icon for audio. Tapping a row opens a player, while the menu button or a
 * long press opens a bottom sheet to play, share through FileCheck, show an info dialog, or
 * delete. Deleting removes the file, then the entry from the same list the adapter reads, and
 * notifies the adapter so rows shift. The file and size fields are overwritten by binding, the
 * info dialog and deletion alike, so they hold only the last file touched.
 */
package com.mirorel.likeedownloader.Videos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mirorel.likeedownloader.Activities.MusicPlayerActivity;
import com.mirorel.likeedownloader.R;
import com.mirorel.likeedownloader.VideoPlayerActivity;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    /**
     * Backing list passed in by the caller and kept by reference; deletions remove entries from it
     * directly, so the caller's list changes too.
     */
    private ArrayList<ModelVideos> mData;
    private Activity activity;
    private File file;
    Long size;
    int rmCharacter = 20;
    /**
     * Index 0 is the menu button and index 1 the row itself; ViewHolder.onClick compares the
     * clicked view's id against these to choose between the options sheet and direct playback.
     */
    private int[] clickIds = new int[]{R.id.menu, R.id.click_item};

    public VideoAdapter(Activity activity, ArrayList<ModelVideos> mData) {
        this.mData = mData;
        this.activity = activity;
    }

    /**
     * Builds a modal dialog with the thumbnail, name, size, last-modified time and full path of
     * one file; it is not cancelable, so only the Close button dismisses it, not back or a tap
     * outside.
     */
    private void infoDialog(ModelVideos modelVideos) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View mView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_info, null);
        mBuilder.setView(mView);
        ImageView imageView = mView.findViewById(R.id.image);
        TextView name = mView.findViewById(R.id.name);
        TextView locate = mView.findViewById(R.id.location);
        TextView date = mView.findViewById(R.id.date);
        TextView sizeText = mView.findViewById(R.id.size);
        Button close = mView.findViewById(R.id.close);

        file = new File(modelVideos.getFilePath());
        // For a directory, or a file that is neither video nor audio, no image is set and the
        // layout's own image stays.
        if (!file.isDirectory()) {
            if (FileCheck.isVideo(modelVideos.getFilePath())) {
                try {
                    Glide.with(activity)
                            .load(file)
                            .placeholder(R.drawable.thunbails)
                            .into(imageView);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            } else if (FileCheck.isAudio(modelVideos.getFilePath())) {
                imageView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.ic_headphones));
            }

        }
        name.setText("File name : " + modelVideos.getTitle());
        // File.length() gives 0 for a missing file, so a file gone from disk shows a zero size
        // instead of failing.
        size = file.length();
        sizeText.setText("Size : " + Formatter.formatShortFileSize(this.activity, size));
        // Millisecond timestamps are cut down to their first 10 digits (seconds)
        String trimmed = modelVideos.getLastModifed().toString();
        long time = modelVideos.getLastModifed();
        // Example: 1234567890123 has 13 digits, so its first 10 give 1234567890 seconds; a value
        // of 10 digits or fewer is already taken as seconds, and getDate multiplies by 1000 either
        // way.
        if (trimmed.length() > 10) {
            time = Integer.parseInt(trimmed.substring(0, 10));
        }
        date.setText("Last modified : " + getDate(time));
        locate.setText("Location : " + modelVideos.getFilePath());
        final AlertDialog dialog = mBuilder.create();
        dialog.setCancelable(false);
        dialog.show();

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_video_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        final ModelVideos model = mData.get(i);

        file = new File(model.getFilePath());
        // For a directory entry nothing in the row is set, title included.
        if (!file.isDirectory()) {
            if (FileCheck.isVideo(model.getFilePath())) {
                // Holders are recycled, so the player overlay and padding are set in each
                // branch.
                viewHolder.imagePlayer.setVisibility(View.VISIBLE);
                viewHolder.imagevi.setPadding(0, 0, 0, 0);
                try {
                    // Glide loads a still from the video file off the main thread and shows the
                    // placeholder until it arrives.
                    Glide.with(activity)
                            .load(file)
                            .placeholder(R.drawable.thunbails)
                            .into(viewHolder.imagevi);
                } catch (Exception e) {
                    e.getStackTrace();
                }

            } else if (FileCheck.isAudio(model.getFilePath())) {
                viewHolder.imagePlayer.setVisibility(View.GONE);
                viewHolder.imagevi.setImageDrawable(ContextCompat.getDrawable(this.activity, R.drawable.ic_headphones));
                // Padding in pixels shrinks the icon inside the thumbnail slot; the video branch
                // resets it to zero for the next reuse.
                viewHolder.imagevi.setPadding(25, 25, 25, 25);
            }

            viewHolder.title.setText(model.getTitle());

            // Date and size sit in separate try blocks so a failure in one still leaves the other
            // filled; on failure the text keeps whatever the recycled holder last showed.
            try {

                String trimmed = model.getLastModifed().toString();
                long time = model.getLastModifed();
                if (trimmed.length() > 10) {
                    time = Integer.parseInt(trimmed.substring(0, 10));
                }

                viewHolder.lastmodifed.setText(getDate(time));
            } catch (Exception e) {
                e.getStackTrace();
            }
            try {
                size = file.length();
                viewHolder.size.setText(Formatter.formatShortFileSize(this.activity, size));

            } catch (Exception ex) {
                ex.getStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Takes seconds since the epoch and multiplies by 1000 because Date counts milliseconds, so
     * 1234567890 becomes 1234567890000; a new formatter is built on each call and uses the
     * device's default locale and time zone.
     */
    private String getDate(long time) {
        SimpleDateFormat sdf = (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()));
        Date date = new Date(time * 1000L);
        return sdf.format(date);

    }

    /**
     * Caches the row's views and routes input: taps on the menu button or the row go to onClick, a
     * long press on the row goes to onLongClick.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {


        private TextView title;
        private TextView size;
        private TextView lastmodifed;
        private ImageView imagevi;
        private ImageView imagePlayer;
        RelativeLayout clickItem;
        private ImageButton menu;

        ViewHolder(View itemView) {
            super(itemView);

            imagevi = itemView.findViewById(R.id.imageView);
            imagePlayer = itemView.findViewById(R.id.iconplayer);
            title = itemView.findViewById(R.id.title);
            size = itemView.findViewById(R.id.size);
            lastmodifed = itemView.findViewById(R.id.lastmodifed);
            menu = itemView.findViewById(R.id.menu);
            clickItem = itemView.findViewById(R.id.click_item);

            menu.setOnClickListener(this);
            clickItem.setOnClickListener(this);
            clickItem.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it reflects the list after any earlier
            // removals.
            final ModelVideos modelVideos = mData.get(getAdapterPosition());

            if (clickIds[0] == v.getId()) {

                View dialogView = activity.getLayoutInflater().inflate(R.layout.video_option_dialog, null);
                final BottomSheetDialog dialog = new BottomSheetDialog(activity);

                final LinearLayout option_play_popup = dialogView.findViewById(R.id.option_play_popup);
                final LinearLayout option_delete = dialogView.findViewById(R.id.delete_video);
                TextView filetype = dialogView.findViewById(R.id.filetype);

                // The label is chosen by the suffix "mp4" or "mp3"; other types keep the layout's
                // label text.
                if (modelVideos.getFilePath().endsWith("mp4")) {
                    filetype.setText(R.string.action_play_video);
                } else if (modelVideos.getFilePath().endsWith("mp3")) {
                    filetype.setText(R.string.play_music);
                }

                option_play_popup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a ".mp4" path opens the video player and only an "mp3" suffix the
                        // music player, each receiving the path as the "path" extra; other files
                        // such as .mkv start nothing and the sheet just closes.
                        if (modelVideos.getFilePath().endsWith(".mp4")) {
                            Intent player = new Intent(activity, VideoPlayerActivity.class);
                            player.putExtra("path", modelVideos.getFilePath());
                            activity.startActivity(player);

                        } else if (modelVideos.getFilePath().endsWith("mp3")) {
                            Intent play_mp3 = new Intent(activity, MusicPlayerActivity.class);
                            play_mp3.putExtra("path", modelVideos.getFilePath());
                            activity.startActivity(play_mp3);

                        }
                        dialog.dismiss();
                    }
                });

                LinearLayout option_share = dialogView.findViewById(R.id.option_share);
                option_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FileCheck.mediaShare(modelVideos.getFilePath(), activity);
                        dialog.dismiss();
                    }
                });
                LinearLayout option_info = dialogView.findViewById(R.id.option_info);
                option_info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is closed first so the info dialog does not open on top of it.
                        dialog.dismiss();
                        infoDialog(modelVideos);
                    }
                });

                option_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        file = new File(modelVideos.getFilePath());
                        // The row is removed only when the file existed and delete() returned
                        // true; otherwise the list stays as it was and the sheet just closes.
                        if (file.exists()) {

                            if (file.delete()) {
                                try {
                                    // The scanner reads only file URIs, which this broadcast may
                                    // carry on any version.
                                    Uri fileUri = Uri.fromFile(file);
                                    Intent mediaScanIntent = new Intent(
                                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(fileUri);
                                    // The broadcast asks the media scanner to recheck the path, so
                                    // the scanner drops its entry for the deleted file.
                                    activity.sendBroadcast(mediaScanIntent);
                                } catch (Exception e) {
                                    e.getStackTrace();
                                }
                                // The position is taken after deletion succeeds. Example: with 5
                                // rows and row 1 deleted, the list drops to 4,
                                // notifyItemRemoved(1) animates the removal and
                                // notifyItemRangeChanged(1, 3) rebinds rows 1 to 3 so they bind
                                // from their new positions.
                                int position = getAdapterPosition();
                                mData.remove(position);
                                notifyItemRemoved(position);
                                notifyItemRangeChanged(position, mData.size() - position);
                            }
                        }
                        dialog.dismiss();
                    }
                });

                dialog.setContentView(dialogView);
                dialog.show();

            } else if (clickIds[1] == v.getId()) {

                    // A direct tap on the row plays without a sheet, with the same suffix rules as
                    // the sheet's play option.
                    if (modelVideos.getFilePath().endsWith(".mp4")) {
                        Intent player = new Intent(activity, VideoPlayerActivity.class);
                        player.putExtra("path", modelVideos.getFilePath());
                        activity.startActivity(player);

                    } else if (modelVideos.getFilePath().endsWith("mp3")) {
                        Intent play_mp3 = new Intent(activity, MusicPlayerActivity.class);
                        play_mp3.putExtra("path", modelVideos.getFilePath());
                        activity.startActivity(play_mp3);

                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Opens the same options sheet as the menu button, with the same play, share, info and
            // delete handlers.
            final ModelVideos modelVideos = mData.get(getAdapterPosition());

            View dialogView = activity.getLayoutInflater().inflate(R.layout.video_option_dialog, null);
            final BottomSheetDialog dialog = new BottomSheetDialog(activity);

            final LinearLayout option_play_popup = dialogView.findViewById(R.id.option_play_popup);
            final LinearLayout option_delete = dialogView.findViewById(R.id.delete_video);
            TextView filetype = dialogView.findViewById(R.id.filetype);

            if (modelVideos.getFilePath().endsWith("mp4")) {
                filetype.setText(R.string.action_play_video);
            } else if (modelVideos.getFilePath().endsWith("mp3")) {
                filetype.setText(R.string.play_music);
            }

            option_play_popup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (modelVideos.getFilePath().endsWith(".mp4")) {
                        Intent player = new Intent(activity, VideoPlayerActivity.class);
                        player.putExtra("path", modelVideos.getFilePath());
                        activity.startActivity(player);

                    } else if (modelVideos.getFilePath().endsWith("mp3")) {
                        Intent play_mp3 = new Intent(activity, MusicPlayerActivity.class);
                        play_mp3.putExtra("path", modelVideos.getFilePath());
                        activity.startActivity(play_mp3);
                    }
                    dialog.dismiss();
                }
            });


            LinearLayout option_share = dialogView.findViewById(R.id.option_share);
            option_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileCheck.mediaShare(modelVideos.getFilePath(), activity);
                    dialog.dismiss();
                }
            });
            LinearLayout option_info = dialogView.findViewById(R.id.option_info);
            option_info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    infoDialog(modelVideos);
                }
            });


            option_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    file = new File(modelVideos.getFilePath());
                    if (file.exists()) {

                        if (file.delete()) {
                            try {
                                Uri fileUri = Uri.fromFile(file);
                                Intent mediaScanIntent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                mediaScanIntent.setData(fileUri);
                                activity.sendBroadcast(mediaScanIntent);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                            // Removing from mData before notifying keeps getItemCount in step with
                            // the change the adapter reports.
                            int position = getAdapterPosition();
                            mData.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, mData.size() - position);
                        }
                    }
                    dialog.dismiss();
                }
            });

            dialog.setContentView(dialogView);
            dialog.show();
            // Consumed, so lifting the finger does not also run the row's click and start a player.
            return true;

        }
    }
}
