/*
 * onStartCommand sets up in a fixed order: permission check, output file opened for appending,
 * MediaRecorder configured and started, and only then the EventBus subscription and the first
 * tick. The tick Runnable and the CommandEvent handler both run on the main looper and share
 * paused, stretchMillis and countedAt, so they never run at the same time. Every way out (the
 * error listener, a failed start, onDestroy) goes through release. release nulls what it frees, so
 * it can run twice.
 */
package com.milevex.exploreshop.service;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.milevex.exploreshop.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.FileOutputStream;
import java.io.IOException;

import event.CommandEvent;
import event.RecordDataEvent;
import event.RecordStopEvent;
import storage.FilePathUtils;
import util.Logger;

/**
 * Records the store visit of task TASK_ID for user USERID while the visit screen (TaskingActivity)
 * runs it: the microphone as AAC frames (ADTS) appended to the task's recording file, so a visit
 * recorded in several stretches stays one file. It obeys the screen's CommandEvent "pause" and
 * "resume", and tells the screen ten times a second the seconds of the current stretch (since the
 * start or the last resume) and the sound's level (RecordDataEvent). When the microphone can't be
 * had or fails, it posts RecordStopEvent and stops.
 */
public class AudioRecordService extends Service {

    private static final String TAG = "AUDRECSRV";
    private static final String CHANNEL = "record";
    private static final int NOTIFICATION_ID = 10001;
    private static final long TICK_MILLIS = 100;
    /** The screen draws every 60th byte of an event's data: one level a tick. */
    private static final int LEVEL_BYTES = 60;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private FileOutputStream output;
    private boolean paused;
    /** Recording time of the current stretch, and when it was last counted. */
    private long stretchMillis;
    private long countedAt;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The time from countedAt to now is added and countedAt moves up, so stretchMillis
            // grows by the real interval even when a tick runs late.
            long now = SystemClock.elapsedRealtime();
            stretchMillis += now - countedAt;
            countedAt = now;
            byte[] data = new byte[LEVEL_BYTES];
            // getMaxAmplitude gives the peak since its previous call, at most 32767. Shifting by 8
            // fits it in a byte: for example, 32767 becomes 127 and 5000 becomes 19. The other
            // bytes stay zero.
            data[0] = (byte) (recorder.getMaxAmplitude() >> 8);
            // Seconds are truncated, so 2350 ms into the stretch is sent as 2.
            EventBus.getDefault().post(new RecordDataEvent((int) (stretchMillis / 1000), data.length, data));
            // Reposting itself keeps the tick going until a pause or release removes it.
            handler.postDelayed(this, TICK_MILLIS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // This is called before the early returns, so every start, even a repeated or failing one,
        // brings the service to the foreground.
        startForeground(NOTIFICATION_ID, notification());
        // A recorder already present means a repeated start: the current recording goes on and the
        // new extras are ignored.
        if (recorder != null) {
            return START_NOT_STICKY;
        }
        String taskId = intent == null ? null : intent.getStringExtra("TASK_ID");
        String userId = intent == null ? null : intent.getStringExtra("USERID");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            interrupted("no record permission");
            return START_NOT_STICKY;
        }
        try {
            // Append mode keeps the earlier stretches in the file. Each ADTS frame carries its own
            // header, so the joined frames stay one playable stream.
            output = new FileOutputStream(FilePathUtils.getFilePath(this, userId, taskId), true);
            recorder = new MediaRecorder();
            // MediaRecorder needs this order: source, then output format, then encoder and output
            // file, then prepare before start. Out of order, the calls throw
            // IllegalStateException.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioSamplingRate(16000);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(output.getFD());
            // A recorder error during recording takes the same stop path as a failed start.
            recorder.setOnErrorListener((mr, what, extra) -> interrupted("recorder error " + what));
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            interrupted("E: " + Log.getStackTraceString(e));
            return START_NOT_STICKY;
        }
        // Registering only after start succeeds means a failed start never receives commands.
        EventBus.getDefault().register(this);
        countedAt = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, TICK_MILLIS);
        return START_NOT_STICKY;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CommandEvent event) {
        if (recorder == null) {
            return;
        }
        // The paused flag makes a repeated pause or resume do nothing. Removing the tick stops the
        // count, so paused time is never added.
        if ("pause".equals(event.getCommand()) && !paused) {
            paused = true;
            handler.removeCallbacks(tick);
            recorder.pause();
        } else if ("resume".equals(event.getCommand()) && paused) {
            paused = false;
            recorder.resume();
            // Resume begins a new stretch: the count restarts from zero at this moment, so the
            // seconds shown are those since this resume.
            stretchMillis = 0;
            countedAt = SystemClock.elapsedRealtime();
            handler.postDelayed(tick, TICK_MILLIS);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // interrupted also calls release. Because release nulls what it frees, running it again
        // here does nothing more.
        release();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The microphone is lost: the screen is told, the service ends. */
    private void interrupted(String why) {
        Logger.error(TAG, why);
        // release comes before the event, so the recorder is already freed when the screen hears
        // of the stop.
        release();
        EventBus.getDefault().post(new RecordStopEvent());
        stopSelf();
    }

    private void release() {
        // The tick is removed first, so it cannot run on a recorder that is about to be nulled.
        handler.removeCallbacks(tick);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // nothing was recorded yet
            }
            // The recorder is released even when stop threw.
            recorder.release();
            recorder = null;
        }
        if (output != null) {
            try {
                output.close();
            } catch (IOException ignored) {
            }
            output = null;
        }
    }

    private Notification notification() {
        // Notification channels exist only from Android O. Below that, NotificationCompat ignores
        // the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "录音", NotificationManager.IMPORTANCE_LOW));
        }
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.mipmap.launcher)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("正在录音")
                .setOngoing(true)
                .build();
    }
}
