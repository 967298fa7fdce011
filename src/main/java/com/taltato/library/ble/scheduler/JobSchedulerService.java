/*
 * Keeps a persisted job with id 1 running again and again about ten seconds apart. scheduleJob
 * builds the JobInfo once into static fields and schedules it with a 10000 ms minimum latency, and
 * each onStartJob calls scheduleJob again, so the job queues its own next run. onDestroy cancels
 * all of the app's jobs unless this instance has already queued that next run.
 */
package com.taltato.library.ble.scheduler;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.RequiresApi;

@RequiresApi(api = 21)
public class JobSchedulerService extends JobService {
    private static final String TAG = "JobSchedulerService";
    private static JobScheduler jobScheduler;
    private static  JobInfo.Builder jobBuilder;
    /**
     * Set once this instance has queued the next run; onDestroy reads it to decide whether to
     * cancel.
     */
    private boolean rescheduled;



    public static void scheduleJob(Context context){
        if(jobScheduler == null) {
            jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        }
        if(jobBuilder == null){
            // The job id is always 1, so scheduling again replaces the pending job with that id
            // rather than adding a second one.
            jobBuilder = new JobInfo.Builder(1,
                    new ComponentName(context.getApplicationContext(), JobSchedulerService.class.getName()))
                    .setPersisted(true);
        }
        // Set on the shared builder before each build, so every scheduled run waits at least 10000
        // ms, that is ten seconds.
        jobBuilder.setMinimumLatency(10000);
        JobInfo jobInfo = jobBuilder.build();
        jobScheduler.schedule(jobInfo);
    }

    //作业调度服务启动时调用
    @Override
    public void onCreate() {
        super.onCreate();
    }

    //作业调度服务停止时调用
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(jobScheduler != null && !rescheduled){
            jobScheduler.cancelAll();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    //执行作业任务
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob: ");
        scheduleJob(this);
        rescheduled = true;
        // Returning false marks the work as done at once; the next run is already queued by
        // scheduleJob above.
        return false;
    }

    //停止作业任务
    @Override
    public boolean onStopJob(JobParameters params) {
        //本实例不处理
        return false;
    }

    //当任务在最近任务列表中被清除时调用
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);

    }
}
