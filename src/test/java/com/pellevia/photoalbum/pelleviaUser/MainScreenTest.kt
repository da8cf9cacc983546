/*
 * Exercises MainActivity on a fixed 360 by 800 dp screen. It covers the sliding drawer and its
 * highlighted row, the fragment in the container and the toolbar title, the activities that rows
 * and tiles start, the camera permission flow, the exit prompt and the "frag" start extra. Row
 * numbers depend on login state. Logged out: 0 events, 1 add album, 2 pre-designed albums, 4
 * registration, 5 settings, 6 contact. Logged in: 2 pre-designed, 3 settings, 4 contact, 5 about
 * us. Helpers read state through Robolectric shadows and run queued looper work after each
 * selection.
 */
package com.pellevia.photoalbum.pelleviaUser

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.provider.Settings
import android.util.TypedValue
import android.view.MotionEvent
import android.webkit.WebView
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.pellevia.photoalbum.pelleviaUser.config.ApiUrls
import com.pellevia.photoalbum.pelleviaUser.config.Constants
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.utils.SharedPrefs
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.SimpleDrawerItem
import com.pellevia.photoalbum.pelleviaUser.view.activity.*
import com.pellevia.photoalbum.pelleviaUser.view.fragment.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class MainScreenTest {
    private val app: Context get() = RuntimeEnvironment.getApplication()

    /**
     * The class of whatever sits in R.id.container, and it throws when the container is empty.
     */
    private fun shown(a: MainActivity) = a.supportFragmentManager.findFragmentById(R.id.container)!!::class.java

    private fun title(a: MainActivity) = a.findViewById<TextView>(R.id.activity_main_toolbarTitle).text.toString()

    private fun list(a: MainActivity) = a.findViewById<RecyclerView>(R.id.list)

    /**
     * Calls setSelected and then idles, so the fragment transaction it starts has run before the
     * checks.
     */
    private fun select(a: MainActivity, row: Int) = a.adapter!!.setSelected(row).also { TestHost.idle() }

    /**
     * Consumes a recorded activity start, or gives null when none is left.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    /** The row drawn in the selected colour */
    private fun checkedRow(a: MainActivity): Int {
        // 100 ms of looper time lets the selected row's colour be applied before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val selected = app.getColor(R.color.side_drawer_text_selected_color)
        // single fails unless exactly one row shows the selected colour.
        return (0 until list(a).adapter!!.itemCount).single {
            (list(a).findViewHolderForAdapterPosition(it) as SimpleDrawerItem.ViewHolder).title.currentTextColor == selected
        }
    }

    private fun logIn() = SharedPrefs.put(app, "isUserLogin", true)

    @Test
    fun startShowsAddAlbumInTheLoggedOutDrawer() {
        val a = TestHost.start().get()
        // Logged out, a plain start opens add album with row 1 highlighted, out of seven rows.
        assertEquals("Add Albums", title(a))
        assertEquals(AddAlbumFragment::class.java, shown(a))
        assertEquals(7, list(a).adapter!!.itemCount)
        assertEquals(1, checkedRow(a))
    }

    @Test
    fun toolbarButtonSlidesTheMenuOpenUntilTheContentIsTouched() {
        val c = TestHost.start()
        // The first ImageButton among the toolbar's children is its navigation button, and
        // clicking it slides the menu open.
        val toolbar = c.get().findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        assertTrue(c.get().slidingRootNav!!.isMenuOpened)
        // The open state survives recreation of the activity.
        c.recreate(); TestHost.idle()
        val root = c.get().slidingRootNav!!
        assertTrue(root.isMenuOpened)
        // While the menu is open a tap on the content closes it and reaches nothing below
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // The point sits 5 px from the right edge, over the content rather than the menu, and
            // down then up makes one tap.
            root.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, root.width - 5f, 300f, 0))
        }
        assertFalse(root.isMenuOpened)
    }

    @Test
    fun loggedOutRowsOpenTheirScreens() {
        val a = TestHost.start().get()
        select(a, 0); assertEquals(EventsShowFragment::class.java, shown(a)); assertEquals("View Albums", title(a))
        select(a, 5); assertEquals(SettingsFragment::class.java, shown(a))
        select(a, 6); assertEquals(ContactUsFragment::class.java, shown(a))
        // Rows 2 and 4 start activities instead of swapping the fragment.
        select(a, 2); assertEquals(PreDesignedAlbumShowActivity::class.java.name, started(a).component!!.className)
        select(a, 4); assertEquals(UserRegisterActivity::class.java.name, started(a).component!!.className)
    }

    @Test
    fun loggedInDrawerHasSixRowsEndingInAboutUs() {
        logIn()
        val a = TestHost.start().get()
        // Logged in, the drawer has one row fewer and indices shift, so settings moves from 5 to
        // 3.
        assertEquals(6, list(a).adapter!!.itemCount)
        select(a, 3); assertEquals(SettingsFragment::class.java, shown(a))
        select(a, 4); assertEquals(ContactUsFragment::class.java, shown(a))
        select(a, 5); assertEquals(AboutUsFragment::class.java, shown(a)); assertEquals("About Us", title(a))
        select(a, 2); assertEquals(PreDesignedAlbumShowActivity::class.java.name, started(a).component!!.className)
    }

    @Test
    fun resumeStaysOnContactUsOrSettingsAndChecksTheirRow() {
        val c = TestHost.start()
        val a = c.get()
        // Pausing and resuming re-runs the resume logic. Contact us and settings stay with their
        // row highlighted, but the events screen reverts to add album with row 1.
        select(a, 6); c.pause().resume(); TestHost.idle()
        assertEquals(ContactUsFragment::class.java, shown(a)); assertEquals(6, checkedRow(a))
        select(a, 5); c.pause().resume(); TestHost.idle()
        assertEquals(SettingsFragment::class.java, shown(a)); assertEquals(5, checkedRow(a))
        select(a, 0); c.pause().resume(); TestHost.idle()
        assertEquals(AddAlbumFragment::class.java, shown(a)); assertEquals(1, checkedRow(a))
    }

    @Test
    fun drawerTapKeepsTheLoginAndTheLanguage() {
        logIn()
        // French was chosen earlier, and the tap must not reset it or the login.
        SharedPrefs.put(app, "lang", "fr"); SharedPrefs.put(app, "langSelected", true)
        val a = TestHost.start().get()
        select(a, 3)
        assertEquals(true, SharedPrefs[app, "isUserLogin", false])
        // The logged-in row index is kept under its own key.
        assertEquals(3, SharedPrefs[app, "side_drawer_position_logged"])
        assertEquals("fr", Locale.getDefault().language)
    }

    @Test
    fun tamilGivesTheToolbarTitleItsStyle() {
        // With Tamil, the toolbar title is expected at 16 sp.
        SharedPrefs.put(app, Constants.LANGUAGE, "ta")
        val a = TestHost.start().get()
        val toolbar = a.findViewById<Toolbar>(R.id.toolbar)
        // The title's TextView is the toolbar child whose text equals toolbar.title.
        val titleView = (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it is TextView && it.text == toolbar.title } as TextView
        // 16 sp is converted to pixels with this display's metrics and compared within 0.01.
        val sixteenSp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, a.resources.displayMetrics)
        assertEquals(sixteenSp, titleView.textSize, 0.01f)
    }

    @Test
    fun tilesOpenScannerPhotoSelectionAndRowFour() {
        // The camera is granted up front, so the scanner tile opens the scanner at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val a = TestHost.start().get()
        a.findViewById<android.view.View>(R.id.gallery_menu_list_constraintLayout).performClick()
        assertEquals(ReadQRCodeActivity::class.java.name, started(a).component!!.className)
        a.findViewById<android.view.View>(R.id.gallery_menu_photo_selection_constraintLayout).performClick()
        assertEquals(PreDesignedAlbumShowActivity::class.java.name, started(a).component!!.className)
        // The book-me tile starts the same registration screen as logged-out row 4.
        a.findViewById<android.view.View>(R.id.gallery_menu_book_me_constraintLayout).performClick()
        assertEquals(UserRegisterActivity::class.java.name, started(a).component!!.className)
    }

    @Test
    fun cameraPermissionAsksExplainsOrSendsToSettings() {
        val a = TestHost.start().get()
        val tile = a.findViewById<android.view.View>(R.id.gallery_menu_list_constraintLayout)
        // Without the camera permission, the tile asks for it with request code 101.
        tile.performClick()
        assertEquals(101, shadowOf(a).lastRequestedPermission.requestCode)
        // Drains any start the tap recorded, so the null check below sees only what the refusal
        // starts.
        started(a)
        // Refused but a rationale is still due: nothing more happens
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        a.onRequestPermissionsResult(101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertNull(started(a))
        // A rationale first explains, then asks
        tile.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(a.getString(R.string.need_camera_permission), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        val asked = shadowOf(a).lastRequestedPermission
        // Accepting the explanation requests the permission again, and assertNotSame confirms a
        // new request was recorded.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.idle()
        assertNotSame(asked, shadowOf(a).lastRequestedPermission)
        // Refused for good: the app's settings page and a hint
        shadowOf(a.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        a.onRequestPermissionsResult(101, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        // With no rationale left, the app details settings open for a result under the same code
        // 101, along with a toast.
        val settings = shadowOf(a).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.action)
        assertEquals(101, settings.requestCode)
        assertEquals(a.getString(R.string.go_to_permissions_to_grant_camera), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backAsksBeforeExit() {
        val a = TestHost.start().get()
        // Back opens a confirmation, where negative keeps the activity and positive finishes it.
        a.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        TestHost.idle()
        assertFalse(a.isFinishing)
        a.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        TestHost.idle()
        assertTrue(a.isFinishing)
    }

    @Test
    fun fragExtraRoutesOnceAndIsRemoved() {
        // frag "2" opens events once and is removed from the intent, so the next resume falls back
        // to add album.
        val c = TestHost.start(Intent(app, MainActivity::class.java).putExtra("frag", "2"))
        val a = c.get()
        assertEquals(EventsShowFragment::class.java, shown(a))
        assertFalse(a.intent.hasExtra("frag"))
        c.pause().resume(); TestHost.idle()
        assertEquals(AddAlbumFragment::class.java, shown(a))

        // frag "8" with an eventId opens event details at position 1, with lastUpdatedAt "0".
        val details = TestHost.start(Intent(app, MainActivity::class.java).putExtra("frag", "8").putExtra("eventId", 42)).get()
        val intent = started(details)
        assertEquals(EventDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(42, intent.getIntExtra("eventId", 0))
        assertEquals(1, intent.getIntExtra("position", 0))
        assertEquals("0", intent.getStringExtra("lastUpdatedAt"))

        // frag "10" sends the user to this package's store page.
        val store = TestHost.start(Intent(app, MainActivity::class.java).putExtra("frag", "10")).get()
        assertEquals("market://details?id=" + app.packageName, started(store).dataString)
    }

    @Test
    fun aboutUsLoadsThePageOnlineAndStoredTextOffline() {
        logIn()
        val a = TestHost.start().get()
        select(a, 5)
        // Online, the About Us fragment's view is itself a WebView, loaded from
        // ApiUrls.aboutUsUrl.
        val web = a.supportFragmentManager.findFragmentById(R.id.container)!!.view as WebView
        assertEquals(ApiUrls.aboutUsUrl(), shadowOf(web).lastLoadedUrl)

        // With no active network, selecting the row again gives the offline layout with text
        // views.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        select(a, 5)
        val fragment = a.supportFragmentManager.findFragmentById(R.id.container) as AboutUsFragment
        val db = DbHelper(a)
        db.writableDatabase.execSQL("INSERT INTO about_us (title, description) VALUES (?, ?)", arrayOf("Our story", "Albums since 2010"))
        // The fragment is given a database holding a seeded about_us row, and getAboutUsDetails
        // fills both text views from it.
        fragment.dbHelper = db
        fragment.getAboutUsDetails()
        assertEquals("Our story", fragment.view!!.findViewById<TextView>(R.id.fragment_about_us_title_textView).text.toString())
        assertEquals("Albums since 2010", fragment.view!!.findViewById<TextView>(R.id.fragment_about_us_description_textView).text.toString())
    }

    @Test
    fun publicNavigationCalls() {
        // Starts with albumUrl and eventUrl extras, which removeIntentKeys(0) strips later.
        val a = TestHost.start(Intent(app, MainActivity::class.java).putExtra("albumUrl", "u").putExtra("eventUrl", "e")).get()
        a.goToEventFragment(); TestHost.idle(); assertEquals(EventsShowFragment::class.java, shown(a))
        a.goToAddAlbumActivity(); TestHost.idle(); assertEquals(AddAlbumFragment::class.java, shown(a))
        // Indices here follow the logged-out drawer: 6 is contact us and 5 is settings.
        a.navigateToNextFragment(6); TestHost.idle(); assertEquals(ContactUsFragment::class.java, shown(a))
        a.onItemSelected(5); TestHost.idle(); assertEquals(SettingsFragment::class.java, shown(a))
        a.goToAddEventFragment(); TestHost.idle(); assertEquals(AddAlbumFragment::class.java, shown(a))
        // removeIntentKeys(0) drops both extras and opens the events screen.
        a.removeIntentKeys(0); TestHost.idle()
        assertEquals(EventsShowFragment::class.java, shown(a))
        assertFalse(a.intent.hasExtra("albumUrl") || a.intent.hasExtra("eventUrl"))
        a.setToolbarTitle("Albums of 2024")
        assertEquals("Albums of 2024", title(a))
        // Event 9 at position 2, where the position extra carries the second argument.
        a.gotoEventDetailsActivity(9, 2)
        val intent = started(a)
        assertEquals(EventDetailsActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("position", 0))
    }
}
