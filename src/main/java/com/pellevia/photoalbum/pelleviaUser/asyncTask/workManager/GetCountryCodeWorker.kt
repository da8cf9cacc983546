/*
 * Background WorkManager job that downloads the country list and saves it locally.
 * NetworkCall.post runs synchronously on the worker thread with an empty parameter map. An
 * IOException, meaning no connection or a timeout, makes WorkManager retry later. Any other
 * exception, such as an ApiException for a non-2xx reply, fails the job before any row is written.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.NetworkCall
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import java.io.IOException

/** Fetches the country list and stores it in DbHelper. */
class GetCountryCodeWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val countries = try {
            NetworkCall.post("countries", HashMap(), CountryCodes::class.java).data.countries
        } catch (e: Exception) {
            ShareUtils.INSTANCE.logMessage("GetCountryCodeWorker", e.toString())
            return if (e is IOException) Result.retry() else Result.failure()
        }
        val dbHelper = DbHelper(applicationContext)
        for (c in countries) {
            // CONFLICT_REPLACE keys on id, so a repeated run overwrites existing rows instead of
            // duplicating them.
            dbHelper.insertCountry(c.id, c.country, c.country_code, c.country_short_code)
        }
        return Result.success()
    }
}
