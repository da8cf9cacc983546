/*
 * Checks ShareUtils, ShareHelper and a few public MainActivity helpers inside a started
 * MainActivity or the test application under Robolectric. Each test seeds the database and
 * SharedPrefs directly, then reads the intents, toasts, dialogs and files the helpers leave
 * behind. Free storage is faked with ShadowStatFs, and images are served by a local HttpServer.
 */
package com.pellevia.photoalbum.pelleviaUser

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.material.snackbar.Snackbar
import com.pellevia.photoalbum.pelleviaUser.config.ApiUrls
import com.pellevia.photoalbum.pelleviaUser.config.Constants
import com.pellevia.photoalbum.pelleviaUser.config.PrefKeys
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils
import com.pellevia.photoalbum.pelleviaUser.utils.SharedPrefs
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.UserLoginActivity
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HelpersTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()
    private val utils = ShareUtils.INSTANCE

    /**
     * Shares go through a chooser, so the real intent sits in EXTRA_INTENT, with the text in its
     * EXTRA_TEXT.
     */
    private fun sharedText(a: MainActivity) =
        shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!

    @Test
    fun shareEventLinkFollowsLoginSavedEventOrAsksToLogIn() {
        val a = TestHost.start().get()
        val db = DbHelper(a)
        // A studio for user 7, whose random id goes into the shared link.
        db.writableDatabase.execSQL("INSERT INTO studios (user_id, studio_random_id) VALUES (?, ?)", arrayOf("7", "st42"))
        SharedPrefs.put(a, "isUserLogin", true)
        SharedPrefs.put(a, "user_name", "Asha")
        // Logged in as user 7, the text opens with is_on_1, and the link joins the studio's random
        // id and the key.
        ShareHelper.INSTANCE.shareEventLink(a, a, "ev1", 1, "key9", 7)
        val loggedIn = sharedText(a)
        // Sharing leaves the stored user name unchanged.
        assertEquals("Asha", SharedPrefs[a, "user_name", ""])
        assertTrue(loggedIn, loggedIn.startsWith(a.getString(R.string.is_on_1)))
        assertTrue(loggedIn, loggedIn.contains("https://links.example/st42/key9"))

        SharedPrefs.put(a, "isUserLogin", false)
        // Logged out, the event is known only as a stored demo event, and the text opens with
        // i_am_on_1.
        db.insertDemoEvent(1, "ev1", "Wedding")
        ShareHelper.INSTANCE.shareEventLink(a, a, "ev1", 1, "key9", 8)
        val saved = sharedText(a)
        assertTrue(saved, saved.startsWith(a.getString(R.string.i_am_on_1)))
        // No studio for user 8: the path prefix stands in its place
        assertTrue(saved, saved.contains("https://links.example/app/key9"))

        // Logged out with an unknown event, a toast asks for login and the login screen opens.
        ShareHelper.INSTANCE.shareEventLink(a, a, "unknown", 2, "key9", 7)
        assertEquals(a.getString(R.string.login_to_share_your_album), ShadowToast.getTextOfLatestToast())
        assertEquals(UserLoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun dialPhoneNumberDialsTheOnlyNumberOrThePickedOne() {
        val a = TestHost.start().get()
        val db = DbHelper(a)
        db.writableDatabase.execSQL("INSERT INTO phone_numbers (phone_number) VALUES (?)", arrayOf("04440001111"))
        // A single stored number is dialled at once with ACTION_DIAL and a tel: URI.
        utils.dialPhoneNumber(a, db)
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).peekNextStartedActivity().action)
        assertEquals("tel:04440001111", shadowOf(a).nextStartedActivity.dataString)

        db.writableDatabase.execSQL("INSERT INTO phone_numbers (phone_number) VALUES (?)", arrayOf("04440002222"))
        // With two numbers nothing starts at first. A list dialog asks which one, and item 1 dials
        // the second.
        utils.dialPhoneNumber(a, db)
        assertNull(shadowOf(a).nextStartedActivity)
        val list = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        list.performItemClick(list.adapter.getView(1, null, list), 1, 1)
        assertEquals("tel:04440002222", shadowOf(a).nextStartedActivity.dataString)
    }

    @Test
    fun storageMustHoldTwiceTheAlbum() {
        val mb = 1024L * 1024L
        val dir = app.getExternalFilesDir(null)!!.toString()
        // 240 MiB over 4096-byte blocks is 61,440 blocks, set as both free and available out of
        // 1,000,000 total.
        ShadowStatFs.registerStats(dir, 1000000, (240 * mb / 4096).toInt(), (240 * mb / 4096).toInt())
        // Twice 100 MB plus 50 MB of headroom does not fit in 240 MB; twice 100 MB alone does
        assertFalse(utils.isExternalMemoryAvailable(app, 100 * mb))
        assertTrue(utils.isExternalMemoryAvailableForCount(app, (100 * mb).toInt()))
        // 1024 MiB is 262,144 blocks, which leaves room for the 250 MB the first check needs.
        ShadowStatFs.registerStats(dir, 1000000, (1024 * mb / 4096).toInt(), (1024 * mb / 4096).toInt())
        assertTrue(utils.isExternalMemoryAvailable(app, 100 * mb))
        // Twice 1.5 GiB is past what an int holds, and past 1 GiB of free space
        assertFalse(utils.isExternalMemoryAvailableForCount(app, (1536 * mb).toInt()))
    }

    @Test
    fun clearUserDataRemovesOnlyTheUsersKeys() {
        // Seven keys are written, and clearUserData is expected to leave only "lang".
        for (key in listOf("user_name", "access_token", "isUserLogin", PrefKeys.passcodeKey, PrefKeys.albumKey, PrefKeys.profileKey, "lang")) {
            SharedPrefs.put(app, key, "x")
        }
        utils.clearUserData(app)
        assertEquals(setOf("lang"), SharedPrefs.getPrefs(app).all.keys)
    }

    @Test
    fun appInfoStoreAndTextHelpers() {
        val a = TestHost.start().get()
        // The test build's version name and code, with the code returned as a string.
        assertEquals("1.0", utils.getVersionName(a))
        assertEquals("1", utils.getVersionCode(a))
        // With no app for market: links, the store's web page opens
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        val web = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + a.packageName))
        shadowOf(a.packageManager).addResolveInfoForIntent(web, ResolveInfo())
        utils.openPlayStore(a)
        assertEquals(web.data, shadowOf(a).nextStartedActivity.data)
        assertNotNull(utils.getIconTypeface(a))
        assertEquals("https://img.youtube.com/vi/abc/0.jpg", utils.getYoutubeThumbnailUrl("abc"))
        // The URL joins the base URL, a fixed path segment, the id and the file name under
        // images/original/others.
        assertEquals(ApiUrls.baseUrl + "86iq3s9d/5/images/original/others/a.jpg", utils.buildOriginalImageUrl(5, "a.jpg"))
        // Keeps the last ten characters and drops the country prefix: 13 in, 10 out.
        assertEquals("9876543210", utils.getLastTenDigits("+919876543210"))
        assertEquals(SimpleDateFormat("yyyyMMdd").format(Date()), utils.getDateStamp())
        // 2048 divides down to 2, but 1000 comes back unchanged.
        assertEquals(2L, utils.toKilobytes(2048))
        assertEquals(1000L, utils.toKilobytes(1000))
        utils.showSnackbar(a, "Album saved")
        // The snackbar reaches the window via the looper, so its text is read after idling.
        TestHost.idle()
        val bar = a.findViewById<android.view.View>(com.google.android.material.R.id.snackbar_text) as TextView
        assertEquals("Album saved", bar.text.toString())
    }

    @Test
    fun screenSizeFolderAndImageQuery() {
        val a = TestHost.start().get()
        // A start stores the display's width and height in prefs under the Constants keys.
        assertEquals(a.resources.displayMetrics.widthPixels, SharedPrefs[a, Constants.SCREEN_WIDTH, 0])
        assertEquals(a.resources.displayMetrics.heightPixels, SharedPrefs[a, Constants.SCREEN_HEIGHT, 0])

        val folder = File(Environment.getExternalStorageDirectory(), a.getString(R.string.main_folder_name))
        assertTrue(folder.mkdirs())
        // deleteExistingFolder removes the main folder under external storage, which was created
        // here with mkdirs.
        a.deleteExistingFolder()
        assertFalse(folder.exists())

        // Every column the JSON reads must come back, or the cursor getters throw
        DbHelper(a).writableDatabase.execSQL(
            "INSERT INTO images (p_image_id, event_id, status, p_image, p_image_extension, original_url) VALUES (?, ?, ?, ?, ?, ?)",
            arrayOf<Any>(1, 703, 0, "a1", ".jpg", "http://127.0.0.1/a1.jpg"))
        // There is no assertion: the call must simply not throw for the inserted row.
        a.convertCursorToJson()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun bitmapFromUrlOrNullWhenItCannotBeHad() {
        // A 4×3 PNG, encoded with native graphics so that it decodes back to real dimensions.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // Loopback on port 0: the OS picks a free port, read back later from server.address.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        // Only /a.png gets the image, and any other path gets text that decodes to nothing.
        server.createContext("/") { ex ->
            val body = if (ex.requestURI.path == "/a.png") png else "not an image".toByteArray()
            ex.sendResponseHeaders(200, body.size.toLong()); ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val a = TestHost.start().get()
            val base = "http://127.0.0.1:${server.address.port}/"
            // The ten-second limit on get keeps a stuck download from hanging the test.
            val bitmap = a.BitmapDecodeImage().execute(base + "a.png").get(10, TimeUnit.SECONDS)
            assertEquals(4, bitmap!!.width)
            assertNull(a.BitmapDecodeImage().execute(base + "page").get(10, TimeUnit.SECONDS))
            // The same non-image page fetched through GetBitmapAsyn must not throw.
            MainActivity.GetBitmapAsyn().getBitmap(base + "page")
        } finally {
            // Stopped in finally with no delay, so a failed assertion does not leave the port
            // open.
            server.stop(0)
        }
    }
}
