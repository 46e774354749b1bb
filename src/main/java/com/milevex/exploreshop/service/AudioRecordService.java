package com.milevex.exploreshop.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Placeholder of the service that records the visit of task TASK_ID for user USERID: it only lets the visit screen (TaskingActivity) build
 * and open. The recording issue gives it its work; until then it stops as soon as it is started.
 */
public class AudioRecordService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
