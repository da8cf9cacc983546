/*
 * WorkManager job that fetches the demo event and records it in the local events table. The call
 * is synchronous on the worker thread. An IOException yields retry and any other exception yields
 * failure, both before anything is written.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.NetworkCall
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import java.io.IOException

/** Fetches the demo event and stores it in DbHelper. */
class GetDemoEventWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val event = try {
            NetworkCall.post("demo-event", HashMap(), UserEvent::class.java).data
        } catch (e: Exception) {
            ShareUtils.INSTANCE.logMessage("GetDemoEventWorker", e.toString())
            return if (e is IOException) Result.retry() else Result.failure()
        }
        // insertDemoEvent stores is_demo as 1, which is the flag isDemoEventDownloaded checks
        // later.
        DbHelper(applicationContext).insertDemoEvent(event.event_id, event.event_random_id, event.event_name)
        return Result.success()
    }
}
