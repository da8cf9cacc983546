/*
 * Drives MainActivity against the stub API server, which is started fresh for each test. setUp
 * points ApiUrls.baseUrl at the server, and tearDown stops it and restores the earlier URL. The
 * tests cover the country table and its worker, the demo event download, the daily update popup,
 * the OTP dialog, Truecaller login with its success, fallback and offline paths, and how
 * NetworkCall routes replies. Replies arrive asynchronously, so checks wait with TestHost.waitFor
 * or settle rather than asserting at once.
 */
package com.pellevia.photoalbum.pelleviaUser

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.ConnectivityManager
import android.net.Uri
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.work.WorkManager
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker
import com.pellevia.photoalbum.pelleviaUser.config.ApiParams
import com.pellevia.photoalbum.pelleviaUser.config.ApiUrls
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiHelperContract
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.NetworkCall
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import com.pellevia.photoalbum.pelleviaUser.utils.SharedPrefs
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.OtpCheckActivity1
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import com.pellevia.photoalbum.stubserver.ApiServer
import com.truecaller.android.sdk.TrueSDK
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Issue 4: countries, demo event, daily update check, OTP and Truecaller login, network routing. */
@RunWith(RobolectricTestRunner::class)
class ApiLoginTest {
    private val ctx: Context get() = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    /**
     * Read when the instance is built, before setUp replaces it, so tearDown can put the original
     * back for later tests.
     */
    private val defaultUrl = ApiUrls.baseUrl

    @Before
    fun setUp() {
        server = ApiServer.start(0, 2, File("stubs/data"))
        ApiUrls.baseUrl = server.url()
        // Today's update check already done, so only the update test sees the popup
        SharedPrefs.put(ctx, "currentDate", ShareUtils.INSTANCE.getDateStamp())
    }

    @After
    fun tearDown() {
        server.stop()
        ApiUrls.baseUrl = defaultUrl
    }

    /**
     * Closes the cursor after taking its row count.
     */
    private fun countries() = DbHelper(ctx).getAllCountries().use { it.count }

    /**
     * Counts WorkManager entries tagged with the worker's class name, and get() blocks until the
     * query's future completes.
     */
    private fun countryWorks() =
        WorkManager.getInstance(ctx).getWorkInfosByTag(GetCountryCodeWorker::class.java.name).get().size

    /** Lets any reply that is on its way arrive. */
    private fun settle() = repeat(25) { Thread.sleep(20); TestHost.idle() }

    /**
     * "tag" is the tag the login dialog is shown under, and the nullable cast gives null when it
     * is not shown.
     */
    private fun loginDialog(a: MainActivity) = a.supportFragmentManager.findFragmentByTag("tag") as LoginDialogFragment?

    @Test
    fun countriesAreFetchedWhileTheTableIsEmptyAndStoredById() {
        // A first start with an empty table: the stub serves six countries, fetched by one worker.
        TestHost.start()
        TestHost.waitFor { countries() == 6 }
        assertEquals(1, countryWorks())
        val a = TestHost.start().get()
        assertEquals("a start with stored countries enqueues no worker", 1, countryWorks())
        val reply = """{"data":{"countries":[{"id":1,"country":"Bharat","country_code":"+91","country_short_code":"IN"},
            {"id":7,"country":"Japan","country_code":"+81","country_short_code":"JP"}]}}"""
        // Request id 4 is fed a country reply directly. Id 1 already exists and id 7 is new, so 6
        // + 1 = 7 rows, and row 1 takes the new name: rows are replaced by id, not added again.
        a.onSuccess(4, Gson().fromJson(reply, CountryCodes::class.java))
        assertEquals(7, countries())
        DbHelper(ctx).readableDatabase.rawQuery("SELECT country FROM countries WHERE id = 1", null).use {
            assertTrue(it.moveToFirst()); assertEquals("Bharat", it.getString(0))
        }
    }

    @Test
    fun demoEventIsDownloadedAtStart() {
        // Fresh app data holds no demo event until a start downloads it.
        assertFalse(DbHelper(ctx).isDemoEventDownloaded())
        TestHost.start()
        TestHost.waitFor { DbHelper(ctx).isDemoEventDownloaded() }
    }

    @Test
    fun updateCheckRunsOnceADayAndTheButtonOpensTheStore() {
        // Removing the stamp written in setUp lets this start run the update check.
        SharedPrefs.remove(ctx, "currentDate")
        var a = TestHost.start().get()
        // The popup appears under tag "test" once the asynchronous check returns, hence the wait.
        TestHost.waitFor { a.supportFragmentManager.findFragmentByTag("test") != null }
        val popup = a.supportFragmentManager.findFragmentByTag("test") as AppUpgradePopupDialogFragment
        assertFalse(popup.isCancelable)
        // The check records that an update exists and stamps today's date, which later starts
        // compare against.
        assertEquals(true, SharedPrefs[ctx, "app_update", false])
        assertEquals(ShareUtils.INSTANCE.getDateStamp(), SharedPrefs[ctx, "currentDate", ""])
        popup.requireView().findViewById<Button>(R.id.app_upgrade_update_button).performClick()
        // The click starts a VIEW intent for the store's details URI of this package.
        val store = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("market://details?id=" + ctx.packageName), store.data)

        a = TestHost.start().get()
        settle()
        assertNull("same day: no second check", a.supportFragmentManager.findFragmentByTag("test"))
        // A direct call shows the popup again on the same day, so the once-a-day gate sits outside
        // checkForUpdates.
        a.checkForUpdates()
        TestHost.idle()
        assertTrue(a.supportFragmentManager.findFragmentByTag("test") is AppUpgradePopupDialogFragment)
    }

    @Test
    fun otpLoginDialogAsksForOtpAndOpensTheOtpScreen() {
        val a = TestHost.start().get()
        // While logged out, with no Truecaller package installed, drawer row 3 opens the OTP
        // dialog.
        a.adapter!!.setSelected(3)
        TestHost.idle()
        val dialog = loginDialog(a)!!
        val number = dialog.requireView().findViewById<EditText>(R.id.login_dialog_mobile_number_editText)
        val button = dialog.requireView().findViewById<Button>(R.id.login_dialog_get_otp_button)

        // With an empty number the stub refuses, and the refusal's text becomes the toast.
        button.performClick()
        TestHost.waitFor { ShadowToast.getTextOfLatestToast() == "The phone number field is required." }
        assertTrue("dialog stays after a refusal", dialog.isAdded)
        assertNull(shadowOf(a).peekNextStartedActivity())

        number.setText("9123456780")
        // With a number, the stub answers with a user random id, and the listener opens the OTP
        // screen with the number and resend false.
        button.performClick()
        TestHost.waitFor { shadowOf(a).peekNextStartedActivity() != null }
        val otp = shadowOf(a).nextStartedActivity
        assertEquals(OtpCheckActivity1::class.java.name, otp.component!!.className)
        assertEquals("9123456780", otp.getStringExtra(ApiParams.MOBILE_NUMBER))
        assertFalse(otp.getStringExtra("user_random_id").isNullOrEmpty())
        assertFalse(otp.getBooleanExtra(ApiParams.RESEND, true))
        // Dismissal is committed on the looper, so the dialog is gone only after idling.
        TestHost.idle()
        assertNull("dialog closes", loginDialog(a))
    }

    /** Truecaller installed: drawer row 3 opens its screen; answers it with [resultCode] and [data]. */
    private fun truecaller(resultCode: Int, data: Intent, offline: Boolean = false): MainActivity {
        // These two steps together make Truecaller usable here: the app's own package gets a
        // signature, and a package under the Truecaller name is installed.
        shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).signatures =
            arrayOf(Signature("0102030405060708"))
        shadowOf(ctx.packageManager).installPackage(PackageInfo().apply { packageName = TrueSDK.TRUECALLER_PACKAGE })
        val a = TestHost.start().get()
        a.adapter!!.setSelected(3)
        TestHost.idle()
        // Row 3 now starts the Truecaller screen for a result, with the SDK's request code and
        // package.
        val request = shadowOf(a).nextStartedActivityForResult
        assertEquals(TrueSDK.REQUEST_CODE, request.requestCode)
        assertEquals(TrueSDK.TRUECALLER_PACKAGE, request.intent.`package`)
        // The same start also sits in the plain started-activity record, and taking it out keeps
        // later peekNextStartedActivity checks from seeing it.
        shadowOf(a).nextStartedActivity
        assertNull("no OTP dialog while Truecaller is usable", loginDialog(a))
        // Dropping the network before the result arrives makes the login take its no-connection
        // branch.
        if (offline) shadowOf(ctx.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // Delivers the Truecaller answer to the activity as the result of that request.
        shadowOf(a).receiveResult(request.intent, resultCode, data)
        return a
    }

    /**
     * A success result carries the profile's phone number, and the stub chooses the user by it.
     */
    private fun profile(phone: String) = Intent().putExtra(TrueSDK.EXTRA_PHONE_NUMBER, phone)

    @Test
    fun truecallerLoginStoresTheUserAndRelaunchesOnTheEvents() {
        val a = truecaller(Activity.RESULT_OK, profile("+919876543210"))
        // For this stub user, login ends in a finish and a relaunch, and the wait covers the login
        // reply.
        TestHost.waitFor { a.isFinishing }
        assertEquals("Asha", SharedPrefs[ctx, "user_name", ""])
        assertFalse(SharedPrefs[ctx, "access_token", ""].isNullOrEmpty())
        assertFalse(SharedPrefs[ctx, "refresh_token", ""].isNullOrEmpty())
        assertEquals(true, SharedPrefs[ctx, "isUserLogin", false])
        assertEquals(a.getString(R.string.login_successful1), ShadowToast.getTextOfLatestToast())
        val relaunch = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, relaunch.component!!.className)
        // frag "2" tells the relaunched MainActivity to open the events screen.
        assertEquals("2", relaunch.getStringExtra("frag"))

        val b = TestHost.start(relaunch).get()
        // The relaunch shows the logged-in drawer of six rows, with the events fragment in the
        // container.
        assertEquals(6, b.findViewById<RecyclerView>(R.id.list).adapter!!.itemCount)
        assertTrue(b.supportFragmentManager.findFragmentById(R.id.container) is EventsShowFragment)
    }

    @Test
    fun truecallerFailureType14ShowsTheOtpLoginDialog() {
        // Truecaller error type 14 falls back to the OTP dialog.
        val a = truecaller(Activity.RESULT_CANCELED, Intent().putExtra(TrueSDK.EXTRA_ERROR_TYPE, 14))
        TestHost.idle()
        assertNotNull(loginDialog(a))
    }

    @Test
    fun loginWithoutCompletedAlbumsStaysOnThisScreen() {
        val a = truecaller(Activity.RESULT_OK, profile("+919123456780"))
        // For this number the login is stored, yet the activity is neither finished nor replaced.
        TestHost.waitFor { SharedPrefs[ctx, "isUserLogin", false] == true }
        assertEquals("Ravi", SharedPrefs[ctx, "user_name", ""])
        assertFalse(a.isFinishing)
        assertNull(shadowOf(a).peekNextStartedActivity())
    }

    @Test
    fun loginWhileOfflineRelaunchesWithoutTheEventsRequest() {
        val a = truecaller(Activity.RESULT_OK, profile("+919876543210"), offline = true)
        TestHost.waitFor { a.isFinishing }
        val relaunch = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, relaunch.component!!.className)
        // Offline, the relaunch carries no frag extra, so the events step is skipped.
        assertFalse(relaunch.hasExtra("frag"))
    }

    @Test
    fun networkCallRoutesRefusalsAndMissingConnections() {
        val a = TestHost.start().get()
        val calls = mutableListOf<String>()
        // Records each callback with its request id, so routing can be checked.
        val listener = object : ApiHelperContract {
            override fun onSuccess(requestId: Int, response: Any) { calls += "success $requestId" }
            override fun onFailure(requestId: Int, response: Any) { calls += "failure $requestId $response" }
            override fun onNetworkFailure(requestId: Int) { calls += "network $requestId" }
        }
        // An empty body is refused by the stub, and the refusal text reaches onFailure with id 8
        // unchanged.
        NetworkCall(a).callApi("login-with-otp", hashMapOf<String, Any>(), RegisterResult::class.java, listener, 8, "")
        TestHost.waitFor { calls.size == 1 }
        assertEquals("failure 8 The phone number field is required.", calls[0])

        // A server started and stopped at once leaves a base URL where nothing listens, so the
        // call cannot connect and goes to onNetworkFailure.
        ApiUrls.baseUrl = ApiServer.start(0, 2, File("stubs/data")).apply { stop() }.url()
        NetworkCall(a).callApi("login-with-otp", hashMapOf<String, Any>(), RegisterResult::class.java, listener, 3, "")
        TestHost.waitFor { calls.size == 2 }
        assertEquals("network 3", calls[1])
    }
}
