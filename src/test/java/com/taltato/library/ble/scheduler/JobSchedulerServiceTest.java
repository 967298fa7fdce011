package com.taltato.library.ble.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

/** The keep-alive job: scheduled persisted 10 s ahead, each run schedules the next, which outlives the run's service; a service that ran none cancels it at its end. */
@RunWith(RobolectricTestRunner.class)
public class JobSchedulerServiceTest {

    @Test
    public void theJobReschedulesItselfAfterEachRun() {
        Application app = RuntimeEnvironment.getApplication();
        // the class keeps the scheduler of the first app that scheduled (an earlier test's MainApplication)
        ReflectionHelpers.setStaticField(JobSchedulerService.class, "jobScheduler", null);
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobSchedulerService.scheduleJob(app);
        JobInfo job = scheduler.getPendingJob(1);
        assertEquals(JobSchedulerService.class.getName(), job.getService().getClassName());
        assertEquals(10000, job.getMinLatencyMillis());
        assertTrue(job.isPersisted());

        scheduler.cancel(1);
        ServiceController<JobSchedulerService> service = Robolectric.buildService(JobSchedulerService.class).create();
        service.get().onStartJob(null);
        assertEquals(10000, scheduler.getPendingJob(1).getMinLatencyMillis());

        service.destroy();
        // the run's service ends after each run; the run it scheduled stays pending
        assertEquals(10000, scheduler.getPendingJob(1).getMinLatencyMillis());
        // a service that ran no job cancels it on its end
        Robolectric.buildService(JobSchedulerService.class).create().destroy();
        assertNull(scheduler.getPendingJob(1));
    }
}
