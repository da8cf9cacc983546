package com.pellevia.photoalbum.pelleviaUser

import android.content.Intent
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.work.WorkInfo
import androidx.work.WorkQuery
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.provider.FirebaseInitProvider
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.util.concurrent.CountDownLatch

/** The host's part of a launch, as a device does it: the providers it creates at start, then MainActivity. */
object TestHost {
    fun start(intent: Intent? = null): ActivityController<MainActivity> {
        // A device ends the old process before a new one opens the same work database
        WorkManagerImpl.getInstance()?.let { quiet(it) }
        // A device starts each launch in a new process: the start-up singletons are not carried over
        for ((type, name) in listOf(WorkManagerImpl::class.java to "sDefaultInstance",
                WorkManagerImpl::class.java to "sDelegatedInstance", AppInitializer::class.java to "sInstance")) {
            type.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        // A device names the app's process after its package; WorkManager runs work only in that process
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        idle()
        return controller
    }

    /** Lets [old] finish the work it runs: a second WorkManager opening its busy database deletes it. */
    private fun quiet(old: WorkManagerImpl) {
        val running = WorkQuery.Builder.fromStates(listOf(WorkInfo.State.RUNNING)).build()
        do {
            waitFor { old.getWorkInfos(running).get().isEmpty() }
            val drained = CountDownLatch(1)
            old.workTaskExecutor.serialTaskExecutor.execute { drained.countDown() }
            drained.await()
            idle()
        } while (old.getWorkInfos(running).get().isNotEmpty())
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until [done] holds: replies come from other threads. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
            idle()
        }
    }
}
