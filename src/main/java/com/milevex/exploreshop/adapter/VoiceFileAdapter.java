/*
 * Playback uses one MediaPlayer for the whole list: between calls player and playing are both set
 * to the loaded row or both null, and playTick, reposted on the handler each second while playing,
 * writes the time into that row's bean and redraws it. play() either toggles the loaded row or
 * stops the old player and prepares a new one; stop() releases it and resets the row, and
 * release() lets the screen do the same when it closes so neither player nor tick outlives it.
 * Uploads go through AudioFileUploadService, whose callbacks write progress and result onto the
 * bean and redraw only that row.
 */
package com.milevex.exploreshop.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.milevex.exploreshop.R;
import com.milevex.exploreshop.TdbApplication;
import com.milevex.exploreshop.entity.UploadFileBean;
import com.milevex.exploreshop.service.AudioFileUploadService;

import java.io.File;
import java.util.List;
import java.util.Locale;

import recycler.ViewHolder;
import storage.FilePathUtils;
import util.DateFormatUtil;
import util.Logger;
import util.ToastUtils;

/**
 * The task's recordings on this phone (RecordFileActivity): name, size and length, play / pause
 * with the time played, and, once the server was asked which it has (isShow), each one's upload
 * state with an upload button for one it hasn't. fileState is "上传中" while a row uploads.
 */
public class VoiceFileAdapter extends RecyclerView.Adapter<ViewHolder> {

    private static final String TAG = "VOICEADP";
    private static final String UPLOADED = "已上传";
    private static final String UPLOADING = "上传中";

    private final Context context;
    private final Activity activity;
    private final Handler handler;
    private final List<UploadFileBean> files;
    /**
     * Non-null only while a recording is loaded, playing or paused; stop() releases and clears it.
     */
    private MediaPlayer player;
    /**
     * The loaded row's bean, compared by reference in play().
     */
    private UploadFileBean playing;

    /** Shows the time played of the playing row, each second. */
    private final Runnable playTick = new Runnable() {
        @Override
        public void run() {
            // e.g. 125,000 ms played gives 125 s, shown as 02:05.
            int seconds = player.getCurrentPosition() / 1000;
            playing.setPlayFileTime(String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60));
            // Only the playing row is redrawn, found by indexOf on the list.
            notifyItemChanged(files.indexOf(playing));
            // Reposts itself each second until a pause or stop() removes it from the handler.
            handler.postDelayed(this, 1000);
        }
    };

    public VoiceFileAdapter(Context context, Activity activity, Handler handler, List<UploadFileBean> files) {
        this.context = context;
        this.activity = activity;
        this.handler = handler;
        this.files = files;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /** Stops playing (the screen is closing). */
    public void release() {
        stop();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_voice_file, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        UploadFileBean file = files.get(position);
        // fileSize is kept as text and parsed as a byte count, which formatFileSize turns into a
        // size with units.
        String size = Formatter.formatFileSize(context, Long.parseLong(file.getFileSize()));
        holder.setText(R.id.txt_voice_name, file.getFileName())
                .setText(R.id.txt_voice_info, context.getString(R.string.voice_info, size, DateFormatUtil.formatTime(file.getFileTime())))
                .setText(R.id.txt_voice_play, context.getString(file.isPlay() ? R.string.voice_pause : R.string.voice_play, file.getPlayFileTime()))
                .setText(R.id.txt_voice_state, file.getUploadStr())
                .setOnClickListener(R.id.txt_voice_play, v -> play(file))
                .setOnClickListener(R.id.txt_voice_upload, v -> upload(file));
        holder.getView(R.id.txt_voice_state).setVisibility(file.isShow() ? View.VISIBLE : View.GONE);
        // Upload is offered only when the state is shown, no upload of this row is running
        // (fileState null) and the text isn't UPLOADED; a failed upload leaves fileState null and
        // a failure text, so the button returns for a retry.
        boolean canUpload = file.isShow() && file.getFileState() == null && !UPLOADED.equals(file.getUploadStr());
        holder.getView(R.id.txt_voice_upload).setVisibility(canUpload ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    private File fileOf(UploadFileBean file) {
        // Playback and upload both use this path: the logged-in user's record folder for the
        // bean's task, under the bean's file name.
        return new File(FilePathUtils.getRecordDir(context, TdbApplication.getInstance().getUserId(), file.getTaskId()), file.getFileName());
    }

    /** Plays the row's recording, or pauses / goes on with the one playing. */
    private void play(UploadFileBean file) {
        // Same bean as the loaded one: pause or resume without reloading, keeping the tick in step
        // with the player.
        if (file == playing) {
            if (file.isPlay()) {
                player.pause();
                handler.removeCallbacks(playTick);
            } else {
                player.start();
                handler.post(playTick);
            }
            file.setPlay(!file.isPlay());
            refresh();
            return;
        }
        // Any other loaded row is stopped and reset to 00:00 before the new one loads.
        stop();
        try {
            player = new MediaPlayer();
            player.setDataSource(fileOf(file).getPath());
            // At the end the row is reset and the player freed, so the next tap loads it again
            // from the start.
            player.setOnCompletionListener(mp -> {
                stop();
                refresh();
            });
            // prepare is synchronous and throws when the file can't be read; the catch then calls
            // stop so the half-set player is released.
            player.prepare();
            player.start();
            // playing is set only after start succeeded, so on failure stop() finds no row to
            // reset.
            playing = file;
            file.setPlay(true);
            handler.post(playTick);
        } catch (Exception e) {
            Logger.error(TAG, "E: " + Log.getStackTraceString(e));
            ToastUtils.showToast(context, context.getString(R.string.voice_cannot_play));
            stop();
        }
        // Redraws every row, as the old row lost its playing state and the new one gained it.
        refresh();
    }

    private void stop() {
        handler.removeCallbacks(playTick);
        if (player != null) {
            player.release();
            player = null;
        }
        if (playing != null) {
            playing.setPlay(false);
            playing.setPlayFileTime("00:00");
            playing = null;
        }
    }

    /** Uploads the row's recording to the task; the row shows how far it got, then uploaded or failed. */
    private void upload(UploadFileBean file) {
        // Setting fileState first hides the upload button on the redraw below, so the row can't
        // start a second upload while one runs.
        file.setFileState(UPLOADING);
        file.setUploadStr(context.getString(R.string.voice_uploading, 0));
        refresh();
        AudioFileUploadService.upload(file.getTaskId(), fileOf(file), new AudioFileUploadService.FileListener() {
            @Override
            public void onProgress(long currentSize, long totalSize) {
                // A zero total gives 0 instead of dividing by zero; e.g. 512 of 2048 bytes gives
                // 25.
                file.setProgress(totalSize == 0 ? 0 : (int) (currentSize * 100 / totalSize));
                file.setUploadStr(context.getString(R.string.voice_uploading, file.getProgress()));
                notifyItemChanged(files.indexOf(file));
            }

            @Override
            public void onDone(boolean success, String message) {
                // Clearing fileState lets the upload button show again unless the text became
                // UPLOADED.
                file.setFileState(null);
                file.setUploadStr(success ? UPLOADED : context.getString(R.string.voice_upload_failed));
                if (!success) {
                    // The service's message is shown when it gave one, else the generic failure
                    // text.
                    ToastUtils.showToast(activity, message == null ? context.getString(R.string.voice_upload_failed) : message);
                }
                notifyItemChanged(files.indexOf(file));
            }
        });
    }
}
