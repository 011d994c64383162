package com.Garmelix.EZhiXue.service;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class MyJobService extends android.app.job.JobService{
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate() {
        super.onCreate();
        // Schedule a persisted job for this service that runs immediately
        JobInfo.Builder b = new JobInfo.Builder(1,
                new ComponentName(this, MyJobService.class));
        // A zero deadline lets the job run at once, whatever its other constraints.
        b.setOverrideDeadline(0);
        // Persisting keeps the job across reboots and requires the RECEIVE_BOOT_COMPLETED
        // permission.
        b.setPersisted(true);
        JobScheduler js = (JobScheduler)this.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Reusing job id 1 replaces any pending job with that id.
        js.schedule(b.build());
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("====== ","onStartJob");
        // False means no work continues, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
