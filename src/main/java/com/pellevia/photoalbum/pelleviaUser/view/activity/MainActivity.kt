/*
 * Runs the app's main screen: it sets up a sliding side drawer whose items depend on whether the
 * user is logged in, and swaps fragments into R.id.container when a drawer item is chosen. Drawer
 * choices arrive through onDrawerItemSelected or onItemSelected and go to
 * displaySideDrawerViewIfLogged or displaySideDrawerViewIfNotLogged, which save the chosen
 * position in SharedPrefs so that setMenuIfLogin and setMenuIfNotLogin can mark it as checked when
 * the adapter is rebuilt. onResume rebuilds the drawer each time, then uses the incoming "frag"
 * extra or the type of the fragment on screen to pick what to show. Network replies come back
 * through onSuccess, onFailure and onNetworkFailure, keyed by request id: 2 is the app update
 * status, 4 is country codes, 8 is login-with-otp and 5 is otp. The TrueSDK phone login chains 8
 * into 5 and then into afterLoginProcess, which restarts this activity.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.firebase.FirebaseException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDemoEventWorker
import com.pellevia.photoalbum.pelleviaUser.config.ApiParams
import com.pellevia.photoalbum.pelleviaUser.config.ApiUrls
import com.pellevia.photoalbum.pelleviaUser.config.Constants
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiHelperContract
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.NetworkCall
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.GalleryImageEntity
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectionUtil
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.EventDownloadCallback
import com.pellevia.photoalbum.pelleviaUser.utils.EventsLoader
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionCallback
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ProfileShareListener
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils.INSTANCE as ShareUtils
import com.pellevia.photoalbum.pelleviaUser.utils.SharedPrefs
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils.ToastHelper
import com.pellevia.photoalbum.pelleviaUser.utils.TrueCallerListenerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.listener.OnItemSelectedListener
import com.pellevia.photoalbum.pelleviaUser.utils.options.menu.MenuClickListener
import com.pellevia.photoalbum.pelleviaUser.utils.smsReceiver.SmsSignatureHelper
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.SimpleDrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.navigation.SlidingRootNavBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.navigation.SlidingRootNavigation
import com.pellevia.photoalbum.pelleviaUser.utils.waveAnimation.MultiWaveHeader
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AboutUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AddAlbumFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ContactUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ShowArchiveEventIconListener
import com.truecaller.android.sdk.ITrueCallback
import com.truecaller.android.sdk.TrueError
import com.truecaller.android.sdk.TrueProfile
import com.truecaller.android.sdk.TrueSDK
import com.truecaller.android.sdk.TrueSdkScope
import kotlinx.coroutines.runBlocking
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Besides being the screen, the activity is the listener for drawer selections, network replies
 * (ApiHelperContract), permission results (PermissionCallback) and option-menu clicks, so most of
 * its callbacks are driven by other classes that hold a reference to it.
 */
class MainActivity : AppCompatActivity(), OnItemSelectedListener, ApiHelperContract,
    MenuClickListener, DrawerAdapter.DrawerItemSelectedListener, ShowArchiveEventIconListener,
    PermissionCallback {

    /**
     * Room DAO from PelleviaDB. It is set in onCreate before anything else uses it, and
     * deleteGalleryAlbumImages calls it through runBlocking.
     */
    var pelleviaDao: PelleviaDao? = null

    /**
     * Cached login flag read from the "isUserLogin" preference. onCreate, onResume and
     * onDrawerItemSelected refresh it, while onItemSelected and the navigation helpers use the
     * cached value; it must be set before any of them unwraps it with !!.
     */
    var isUserLogin: Boolean? = null

    var slidingRootNav: SlidingRootNavigation? = null
    /**
     * Drawer titles loaded from a string array that depends on the login state. createItemFor
     * indexes it in step with screenIcons.
     */
    private var screenTitles: Array<String>? = null
    var networkCall: NetworkCall? = null


    private var toolbar: Toolbar? = null
    var linearMain: LinearLayout? = null

    var passcode: String? = null
    var eventUrl = ""
    var archiveIconImageView: ImageView? = null

    var albumUrl: String = ""

    var userAlbumsResult: UserEvent? = null
    var completedAlbumExistOrNot: Int? = null

    /**
     * Every position passed to onItemSelected is appended here, in order, and nothing removes
     * entries.
     */
    var previousItemSelect = ArrayList<Int>()

    var waveHeader: MultiWaveHeader? = null

    var predesignedAlbumExitOrNot: Int? = null
    var dbHelper: DbHelper? = null
    var permissionHelperUtil: PermissionHelper? = null
    /**
     * Request code shared by the camera permission request, openSettings and
     * proceedAfterPermission, so all three must agree on this value to reach the QR scanner.
     */
    private val PERMISSION_CALLBACK_CONSTANT = 101

    var appUpdateManager: AppUpdateManager? = null
    var snackbar: Snackbar? = null
    var listener: InstallStateUpdatedListener? = null

    var adapter: DrawerAdapter? = null

    /**
     * Drawables built by setMenuIfLogin or setMenuIfNotLogin. createItemFor needs them set first,
     * because it unwraps them with !!.
     */
    private var screenIcons: ArrayList<Drawable>? = null

    var mContext: Context? = null


    var click: Boolean = false
    /**
     * The fragment currently placed in R.id.container. The display methods compare a new choice
     * against it by identity, and onResume reads its toString to decide how to resume.
     */
    var fragment: Fragment ?= null
    var mSupportFragment: FragmentManager? = null
    /**
     * Verification id handed back by Firebase phone auth in mCallbacks.onCodeSent.
     */
    var mVerificationId: String? = null
    /**
     * Last ten digits of the phone number from a TrueSDK profile. callOtpApi unwraps it, so the
     * profile callback must run before the otp call.
     */
    var trueCallerPhoneNumber: String? = null
    var langSelected: Boolean = false
    /**
     * Values read by changeLanguage: lang and langSelected come from the "lang" and "langSelected"
     * preferences, and language from Constants.LANGUAGE, which defaults to "en".
     */
    var lang: String? = null
    var language: String? = null


    /* This function is used to change the language based on user selection */
    @SuppressLint("CommitPrefEdits")
    fun changeLanguage() {
        // If a language was chosen before, the stored code is written back and applied; otherwise
        // the device language is applied and saved with langSelected false. A later call then
        // takes the same device-language branch until another part of the app sets the flag.
        try {
            val prefs = SharedPrefs.getPrefs(this)
            val edit = prefs.edit()
            lang = prefs.getString("lang", "")
            langSelected = prefs.getBoolean("langSelected", false)
            if (langSelected) {
                edit.putString("lang", lang)
                edit.putBoolean("langSelected", true)
                edit.apply()
                LocaleHelper.setLocale(this,lang!!)
            } else {
                LocaleHelper.setLocale(this,Locale.getDefault().language)
                edit.putString("lang", Locale.getDefault().language)
                edit.putBoolean("langSelected", false)
                edit.apply()
            }
            // The toolbar must already be inflated, so this works only after setContentView.
            // Called earlier, toolbar!! throws, and the catch below only logs it.
            toolbar = findViewById(R.id.toolbar)
            language = SharedPrefs.get(this, Constants.LANGUAGE, "en")
            // Only Tamil ("ta") changes the title text style; any other value, "en" included,
            // keeps the default style.
            if (language=="ta"){
                toolbar!!.setTitleTextAppearance(this, R.style.ToolbarTheme1)
            }
            else if (language=="en"){
            }
        } catch (ex: Exception) {
            ShareUtils.logMessage("MainActivity :", ex.message.toString())
        }


    }


    /**
     * The order of steps matters here: the layout is set before changeLanguage looks up the
     * toolbar, dbHelper exists before getCountries queries it, and mContext is set before
     * showAppUpdatePopup, whose getAppUpdateResponse unwraps mContext.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        /* Disables screenshots within the application */
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Lets vector drawables be loaded from resources through AppCompat on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)



        pelleviaDao = PelleviaDB.getInstance(this).pelleviaDao()

        // Every later findViewById call in this class relies on this layout, including the drawer
        // list, the toolbar and the toolbar title.
        setContentView(R.layout.activity_main)

        initFcm()


        // The helper calls back into proceedAfterPermission or openSettings on this activity,
        // which is why the activity is passed twice, once as context and once as callback.
        permissionHelperUtil = PermissionHelper(this, this)
        changeLanguage()
        savePixelsInPreference()

        /*get device id*/
        val device =
            Settings.Secure.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        // Logs the device's Settings.Secure.ANDROID_ID, which is tied to the app signing key and
        // the user on newer Android versions.
        ShareUtils.logMessage("MainActivity :", "DEVICE ID: $device")


        /* mSupportFragment is used to replace the Fragment in the MainActivity */
        mSupportFragment = supportFragmentManager

        /* Initializing networkCall to make the NetWork Calls to Server */
        networkCall = NetworkCall(this)

        dbHelper = DbHelper(this)

        /* Fetches the country codes if they are not stored yet */
        getCountries()
        // Must be set before showAppUpdatePopup and the click listeners below use mContext.
        mContext = this

        /* This code used for creating toolbar */
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar!!.inflateMenu(R.menu.main_menu)

        // The sliding root navigation wraps the content view. The drawer starts closed, the
        // content can't be clicked while the drawer is open, and the saved state restores whether
        // it was open.
        val builder = SlidingRootNavBuilder(this)
        builder.withToolbarMenuToggle(toolbar)
        builder.withMenuOpened(false)
        builder.withContentClickableWhenMenuOpened(false)
        builder.withSavedState(savedInstanceState)
        builder.withMenuLayout(R.layout.menu_left_drawer)
        slidingRootNav = builder.inject()

        // Only whether the stored token is non-empty is logged; the value itself is never written
        // out.
        val refreshToken = SharedPrefs[this, "token", "dsf"]!!
        ShareUtils.logMessage("RefreshToken", "present: ${refreshToken.isNotEmpty()}")

        // Reads the login flag with a default of false, so a fresh install goes down the
        // not-logged-in drawer path.
        isUserLogin = SharedPrefs[this, "isUserLogin", false]

        waveHeader = findViewById(R.id.waveHeader1)
        showIndicatorIfPhotoSelectionAvailable()

        /* Shows the side drawer menu for the current login state */
        if (isUserLogin!!) {
            setMenuIfLogin()
            displaySideDrawerViewIfLogged(1)
        } else {
            setMenuIfNotLogin()
            displaySideDrawerViewIfNotLogged(1)

        }


        /* This function is used to navigate to ReadQRCodeActivity */
        findViewById<ConstraintLayout>(R.id.gallery_menu_list_constraintLayout).setOnClickListener {
            // Leads to ReadQRCodeActivity only once the camera permission is granted, through
            // proceedAfterPermission.
            getPermissionForQrcodeScanner()
        }


        /* This function is used to navigate to PreDesignedAlbumShowActivity */
        findViewById<ConstraintLayout>(R.id.gallery_menu_photo_selection_constraintLayout).setOnClickListener {
            val intent = Intent(mContext, PreDesignedAlbumShowActivity::class.java)
            startActivity(intent)
        }

        /* Selects the drawer item at position 4 */
        findViewById<ConstraintLayout>(R.id.gallery_menu_book_me_constraintLayout).setOnClickListener {
            // The adapter must already exist; it does, because the setMenu call above runs before
            // this listener can fire.
            adapter!!.setSelected(4)
        }

        val list = ArrayList<Int>()
        list.add(1)
        list.add(2)
        list.add(3)
        list.add(4)

        var s = ""
        for (i in list) {
            s += "$i,"
        }
        s.substring(0, s.length - 1)

        /* Requests the app update status once per day */
        showAppUpdatePopup()

        /* Downloads the demo event if it is not stored yet */
        downloadDemoEvent()

    }


    /*  This function is used to download the demo event if it is not stored yet */
    private fun downloadDemoEvent() {
        // Runs on every onCreate, but the worker is queued only when the demo event is missing, so
        // later launches add no duplicate work after the download succeeds.
        val isDemoEventDownloaded = dbHelper!!.isDemoEventDownloaded()
        if (!isDemoEventDownloaded) {
            val getDemoEventWorker = OneTimeWorkRequest.Builder(GetDemoEventWorker::class.java)
            // Uses the default WorkManager instance; the work runs whenever WorkManager schedules
            // it, not in step with this activity.
            WorkManager.getInstance().enqueue(getDemoEventWorker.build())
        }

    }


    /*   This function is used to check the country codes */
    private fun getCountries() {

        ShareUtils.logMessage("MainActivity :", "inside getCountries()")
        // The cursor is closed by use once its row count is read. Zero rows means no country data
        // yet, so GetCountryCodeWorker is queued to fetch it.
        if (dbHelper!!.getAllCountries().use { it.count } == 0) {
            ShareUtils.logMessage("MainActivity :", "inside getCountries() if")
            val getCountryCodeWorker = OneTimeWorkRequest.Builder(GetCountryCodeWorker::class.java)
            WorkManager.getInstance().enqueue(getCountryCodeWorker.build())
        } else {
            ShareUtils.logMessage("MainActivity :", "inside getCountries() if else")
        }
    }


    /*   This function is used to request the app update status once per day */
    private fun showAppUpdatePopup() {
        SharedPrefs[this, "showAppUpdatePopup", false]
        ShareUtils.logMessage(
            "MainActivity :",
            "App Update :" + ApiUrls.APP_UPDATE_URL.toString()
        )
        // An empty stored date, or one that does not start with today's stamp, triggers the API
        // call and then stores today's stamp. A second launch on the same day finds a stamp
        // starting with today's value and skips the call.
        val date = SharedPrefs[this, "currentDate", ""]
        if (date == "") {
            ShareUtils.logMessage("MainActivity :", "inside showAppUpdatePopup if :")
            getAppUpdateResponse()
            SharedPrefs.put(this, "currentDate", ShareUtils.getDateStamp())
        } else if (!date!!.startsWith(ShareUtils.getDateStamp())) {
            ShareUtils.logMessage("MainActivity :", "inside showAppUpdatePopup if else :")
            getAppUpdateResponse()
            SharedPrefs.put(this, "currentDate", ShareUtils.getDateStamp())
        }

    }

    /**
     * On Lollipop and above it shows the custom dialog through showUpdate; below that it asks the
     * server again through getAppUpdateResponse.
     */
    fun checkForUpdates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showUpdate()
        } else {
            getAppUpdateResponse()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        ShareUtils.logMessage(
            "MainActivity: ",
            "onActivityResult() RESULT CODE: $resultCode :: REQUEST CODE: $requestCode"
        )
        // Request code 100 results are handed to TrueSDK, which then reports through sdkCallback1.
        // Any other code, including openSettings' 101, is only logged.
        when (requestCode) {
            1 -> {
                if (requestCode == 101 && resultCode != Activity.RESULT_OK) {
                    ShareUtils.logMessage(
                        "Update flow failed! Result code: ", resultCode.toString()
                    )

                } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                    val goToEventsActivity = Intent(mContext, MainActivity::class.java)
                    goToEventsActivity.putExtra("frag", "2")
                    startActivity(goToEventsActivity)
                    // finish removes this instance, so only the freshly started MainActivity with
                    // the new extra stays in the task.
                    finish()
                } else if (requestCode == 13) {
                    val goToEventsActivity = Intent(mContext, MainActivity::class.java)
                    goToEventsActivity.putExtra("frag", "3")
                    startActivity(goToEventsActivity)
                    finish()
                } else {
                    goToAddEventFragment()
                }
            }
            100 -> {
                TrueSDK.getInstance().onActivityResultObtained(this, resultCode, data)
            }

            else -> {

            }
        }

    }


    /**
     * Back never pops fragments here; it always asks whether to leave the app.
     */
    override fun onBackPressed() {
        ShareUtils.logMessage("onBackPressed", fragment.toString())

        showExitDialog()

    }


    /*   This function is used show the exit dialog box when back pressing the application */
    private fun showExitDialog() {
        // The dialog can't be cancelled by tapping outside or by back. OK calls finishAffinity,
        // which finishes this activity and the ones below it with the same affinity in the task.
        val alert_box = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        alert_box.setIcon(R.mipmap.ic_launcher_logo)
        alert_box.setTitle(resources.getString(R.string.app_name))
        alert_box.setMessage(getString(R.string.want_to_exit))
        alert_box.setPositiveButton(getString(R.string.capital_ok)) { _, _ ->
            finishAffinity()
        }
        alert_box.setNegativeButton(getString(R.string.capital_cancel)) { dialog, _ ->
            dialog.dismiss()
        }
        alert_box.setCancelable(false)
        alert_box.show()
    }


    /**
     * commitAllowingStateLoss lets the replace go through even after the state is saved, at the
     * cost of the change being lost if the activity is later restored.
     */
    private fun setFragmentFromDrawer(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commitAllowingStateLoss()
        supportActionBar!!.title = title
    }

    private fun setMenuIfLogin() {
        // Icons come from a typed array whose entries are resource ids; an entry that resolves to
        // 0 is skipped and not added to the list.
        val ta: TypedArray = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_login)
        val icons = ArrayList<Drawable>()
        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            if (id != 0) {
                icons.add(ContextCompat.getDrawable(this, id)!!)
            }
        }
        // The typed array must be recycled after use; the drawables already built stay valid.
        ta.recycle()
        screenIcons = icons
        screenTitles = loadScreenTitles()
        // The stored position decides which item starts checked. Adapter index k holds
        // createItemFor(0,1,2,5,6,7)[k], so a stored 3 checks the item built from resource index
        // 5. Position 2 is never stored because it opens an activity, and any value not listed
        // falls to the else branch, which checks index 1.
        when (SharedPrefs[this, "side_drawer_position_logged"]!!) {
            0 -> {
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0).apply { setChecked(true) },
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }
            1 -> {
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0),
                        createItemFor(1).apply { setChecked(true) },
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }
            3 -> {
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(5).apply { setChecked(true) },
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }
            4 -> {
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6).apply { setChecked(true) },
                        createItemFor(7)
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }
            5 -> {
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7).apply { setChecked(true) }
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }
            else -> {
                ShareUtils.logMessage("sidedrawer setchecked ", "else block")
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0),
                        createItemFor(1).apply { setChecked(true) },
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7)
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }

        }
        // Registers this activity as the adapter's selection listener. The adapter is rebuilt on
        // every onResume, so the listener is registered again on each new instance.
        adapter?.setOnDrawerItemSelectedListener(this)
        val list: RecyclerView = findViewById(R.id.list)
        // Nested scrolling is off so the list inside the drawer layout doesn't take over scroll
        // events from its parent.
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }

    fun showIndicatorIfPhotoSelectionAvailable() {

    }

    private fun setMenuIfNotLogin() {
        val ta: TypedArray =
            resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_not_login)
        val icons = ArrayList<Drawable>()
        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            if (id != 0) {
                icons.add(ContextCompat.getDrawable(this, id)!!)
            }
        }
        ta.recycle()
        screenIcons = icons
        screenTitles = loadScreenTitlesIfNotLogin()
        ShareUtils.logMessage(
            "setMenuIfNotLogin",
            "side_drawer_position_not_logged: ${SharedPrefs[this, "side_drawer_position_not_logged"]}"
        )
        // The checked item follows the saved logged-out position. Stored values 5 and 6 check
        // adapter indices 5 and 6, which match the positions that saved them; a stored 7 is not
        // listed, so it falls to the else branch and index 1 is checked.
        when (SharedPrefs[this, "side_drawer_position_not_logged"]!!) {
            0 -> {
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0).apply { setChecked(true) },
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7),
                        createItemFor(8)
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }
            1 -> {
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0),
                        createItemFor(1).apply { setChecked(true) },
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7),
                        createItemFor(8)
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }
            5 -> {
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7).apply { setChecked(true) },
                        createItemFor(8)
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }
            6 -> {
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0),
                        createItemFor(1),
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7),
                        createItemFor(8).apply { setChecked(true) }
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }
            else -> {
                ShareUtils.logMessage("sidedrawer setchecked ", "else block")
                adapter = DrawerAdapter(
                    Arrays.asList<DrawerItem<*>>(
                        createItemFor(0),
                        createItemFor(1).apply { setChecked(true) },
                        createItemFor(2),
                        createItemFor(5),
                        createItemFor(6),
                        createItemFor(7),
                        createItemFor(8)
                    ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
                )
            }

        }
        adapter?.setOnDrawerItemSelectedListener(this)
        val list: RecyclerView = findViewById(R.id.list)
        list.isNestedScrollingEnabled = false
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
    }


    /*       This function is used to select the add album drawer item */
    fun goToAddAlbumActivity() {
        if (isUserLogin!!) {
            adapter!!.setSelected(1)
        } else {
            adapter!!.setSelected(1)
        }
    }

    /*       This function is used to navigate to AddAlbum Fragment */

    fun goToAddEventFragment() {
        // Unlike goToAddAlbumActivity, this uses a safe call, so a null adapter does nothing
        // instead of throwing.
        if (isUserLogin!!) {
            adapter?.setSelected(1)
        } else {
            adapter?.setSelected(1)
        }
    }

    /*       This function is used to set the toolbar title text */
    fun setToolbarTitle(mTitle: String) {
        // Writes to the custom title TextView in the layout, not to the support action bar's
        // title.
        val toolbarTitle = this.findViewById<TextView>(R.id.activity_main_toolbarTitle)
        toolbarTitle.text = mTitle
    }


    /*       This function is used to navigate to Events Fragment */
    fun goToEventFragment() {
        // Index 0 is the events list in both drawer layouts, which is why both branches select the
        // same item.
        if (isUserLogin!!) {
            adapter?.setSelected(0)
        } else {
            adapter?.setSelected(0)
        }
    }


    /*       This function is used to load the color */
    private fun color(@ColorRes res: Int): Int {
        return ContextCompat.getColor(this, res)
    }

    private fun hideMenu() {
    }

    private fun showMenu() {
    }

    /*       This function is used to create the drawer item for the given position */
    private fun createItemFor(position: Int): DrawerItem<*> {
        // position indexes both screenIcons and screenTitles, so the arrays must be loaded first
        // and hold at least position+1 entries. The logged-in list asks for up to 7 and the
        // logged-out list up to 8.
        val item = SimpleDrawerItem(this, screenIcons!![position], screenTitles!![position])
        // Colors for the normal and selected states are resolved once here; the drawer item
        // switches between them when it is checked.
        item.withIconColor(color(R.color.side_drawer_icon_color))
        item.withTextColor(color(R.color.side_drawer_text_color))
        item.withIconSelectedColor(color(R.color.side_drawer_icon_selected_color))
        item.withTextSelectedColor(color(R.color.side_drawer_text_selected_color))
        return item
    }

    /* This function is used to show the screen for the selected drawer item based on the login state */
    override fun onItemSelected(position: Int) {
        // Re-applies the locale before the new screen's titles are read through getString.
        changeLanguage()
        previousItemSelect.add(position)
        ShareUtils.logMessage("Main Position :", "$position")
        slidingRootNav?.closeMenu()
        // Uses the cached isUserLogin. onDrawerItemSelected re-reads the preference first, so the
        // two entry points can disagree right after the login state changes.
        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else {
            displaySideDrawerViewIfNotLogged(position)
        }

    }

    /**
     * The adapter calls this through the listener registered in setMenuIfLogin or
     * setMenuIfNotLogin. It refreshes isUserLogin from SharedPrefs first, so a login made in
     * another activity is honoured.
     */
    override fun onDrawerItemSelected(view: View, position: Int) {
        changeLanguage()
        isUserLogin = SharedPrefs[this, "isUserLogin", false]
        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else {
            displaySideDrawerViewIfNotLogged(position)
        }
    }

    /**
     * Branches 0, 1, 5 and 6 save the position and create a fresh fragment. Branches 2, 3 and 4
     * leave fragment unchanged, so the identity check below finds it equal to shown and no
     * transaction runs; branch 7 only saves its position.
     */
    private fun displaySideDrawerViewIfNotLogged(position: Int) {
        ShareUtils.logMessage("PositionInMainACtivity", position.toString())
        var title = getString(R.string.app_name)
        // Holds the fragment that was on screen before this call, so a new instance can be told
        // apart from an unchanged reference.
        val shown = fragment
        when (position) {
            0 -> {
                SharedPrefs.put(this, "side_drawer_position_not_logged", 0)

                fragment =EventsShowFragment()
                title = getString(R.string.view_albums)
                hideMenu()

            }

            1 -> {
                SharedPrefs.put(this, "side_drawer_position_not_logged", 1)

                fragment = AddAlbumFragment()
                title = getString(R.string.add_albums)
                hideMenu()

            }

            2 -> {

                ShareUtils.logMessage("MainActivity: ", "displaySideDrawerViewIfNotLogged")

                startActivity(Intent(this, PreDesignedAlbumShowActivity::class.java))
                hideMenu()

            }
            // Offers the TrueSDK profile sheet when the SDK is usable and the network is up;
            // otherwise the app's own mobile-number login dialog is shown.
            3 -> {
                val trueSDK = TrueSDK.getInstance()
                if (trueSDK.isUsable && ConnectionUtil.isNetworkAvailable(this)) {
                    // The profile result comes back through onActivityResult with request code
                    // 100, which passes it to TrueSDK, and TrueSDK then calls sdkCallback1.
                    TrueSDK.getInstance().getUserProfile(this)
                } else {
                    showLoginPopup()
                }
            }
            4 -> {

                startActivity(Intent(this, UserRegisterActivity::class.java))

            }

            5 -> {
                SharedPrefs.put(this, "side_drawer_position_not_logged", 5)

                fragment = SettingsFragment()
                title = getString(R.string.settings)

            }
            6 -> {
                SharedPrefs.put(this, "side_drawer_position_not_logged", 6)

                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)


            }

            7 -> {
                SharedPrefs.put(this, "side_drawer_position_not_logged", 7)
            }
        }
        // The container is replaced only when a branch created a new fragment. The title is set at
        // the same time, so the title stays as it was for branches that start an activity.
        if (fragment != null && fragment !== shown) {
            val fm = mSupportFragment!!.beginTransaction()
            fm.replace(R.id.container, fragment!!)
            // commit, unlike commitAllowingStateLoss, throws if it runs after the state has been
            // saved, for example from a callback that arrives after onStop.
            fm.commit()
            val toolbarTitle = this.findViewById<TextView>(R.id.activity_main_toolbarTitle)
            toolbarTitle.visibility = View.VISIBLE
            toolbarTitle.text = title

        }
    }

    private fun showLoginPopup() {
        // When the dialog closes with a number, OtpCheckActivity1 is started with the user's
        // random id, the mobile number and the resend flag, and that activity carries on the
        // login.
        LoginDialogFragment(this, object : LoginDialogListener {
            override fun closeDialog(mobileNumber: String, userRandomId: String, resend: Boolean) {
                val otpCheckActivity1 = Intent(this@MainActivity, OtpCheckActivity1::class.java)
                otpCheckActivity1.putExtra("user_random_id", userRandomId)
                otpCheckActivity1.putExtra(ApiParams.MOBILE_NUMBER, mobileNumber)
                otpCheckActivity1.putExtra(ApiParams.RESEND, resend)
                startActivity(otpCheckActivity1)

            }

        }).show(supportFragmentManager, "tag")
    }

    /* This function is used to show the screen for the selected drawer position when the user is logged in */
    fun displaySideDrawerViewIfLogged(position: Int) {
        // Same identity check as the logged-out version. Branches 0, 1, 3, 4 and 5 save their
        // position and create a new fragment, while branch 2 only starts
        // PreDesignedAlbumShowActivity and leaves the container as it is.
        var title = getString(R.string.app_name)
        val shown = fragment

        when (position) {
            0 -> {
                SharedPrefs.put(this, "side_drawer_position_logged", 0)

                fragment = EventsShowFragment()
                title = getString(R.string.view_albums)
                hideMenu()
            }
            1 -> {
                SharedPrefs.put(this, "side_drawer_position_logged", 1)

                fragment = AddAlbumFragment()
                title = getString(R.string.add_albums)
                hideMenu()
            }
            2 -> {
                startActivity(
                    Intent(
                        this,
                        PreDesignedAlbumShowActivity::class.java
                    )
                )
            }
            3 -> {
                SharedPrefs.put(this, "side_drawer_position_logged", 3)

                fragment = SettingsFragment()
                title = getString(R.string.settings)
            }
            4 -> {
                SharedPrefs.put(this, "side_drawer_position_logged", 4)

                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)
                hideMenu()
            }
            5 -> {
                SharedPrefs.put(this, "side_drawer_position_logged", 5)

                fragment = AboutUsFragment()
                title = getString(R.string.about_us)
            }

        }
        // On the very first call from onCreate, shown is null, so any branch that creates a
        // fragment always causes a replace.
        if (fragment != null && fragment !== shown) {
            val fm = mSupportFragment!!.beginTransaction()
            fm.replace(R.id.container, fragment!!)
            fm.commit()
            val toolbarTitle = this.findViewById<TextView>(R.id.activity_main_toolbarTitle)
            toolbarTitle.visibility = View.VISIBLE
            toolbarTitle.text = title
        }
    }

    private fun loadScreenTitles(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_login)
    }

    private fun loadScreenTitlesIfNotLogin(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_not_login)
    }


    /**
     * Both branches select the same position, so only the adapter's handling decides what is
     * shown; adapter and isUserLogin must both be set before this is called.
     */
    fun navigateToNextFragment(position: Int) {
        if (isUserLogin!!) {
            adapter!!.setSelected(position)
        } else {
            adapter!!.setSelected(position)
        }

    }


    /* This onResume function is based on the uesr interaction items have to refresh and display the event albums*/
    override fun onResume() {
        // This local string shadows the fragment field. It is captured before the drawer is
        // rebuilt, so it describes the fragment that was on screen when the activity came back; if
        // no fragment was set, the string is "null" and the else branch below runs.
        val fragment = fragment.toString()
        super.onResume()
        // TrueSDK is initialised again on every resume with sdkCallback1 as its callback.
        initTrueCaller()
        isUserLogin = SharedPrefs[this, "isUserLogin", false]
        // The adapter is recreated here on every resume, so the setSelected calls in
        // customOnResume always act on a fresh adapter whose checked item comes from the saved
        // drawer position.
        if (isUserLogin!!) {
            setMenuIfLogin()
        } else {
            setMenuIfNotLogin()
        }
        // Maps the class name of the current fragment to a resume code. For example, a
        // ContactUsFragment gives code 1, which customOnResume turns into index 4 when logged in
        // or 6 when logged out, the Contact Us entry in each list.
        if (fragment.contains("ContactUsFragment")) {
            customOnResume(1)
        } else if (fragment.contains("SettingsFragment")) {
            customOnResume(2)
        } else if (fragment.contains("BookMeBeforeLoginFragment") || fragment.contains("BookMeFragment")) {
            customOnResume(3)
        } else {
            customOnResume(0)
        }
        // Runs last so the update snackbar appears over the screen that was just restored.
        checkAppInstalled()

    }

    /**
     * Unregisters the install listener, if a manager exists, before the activity stops, so install
     * updates are no longer delivered to it.
     */
    override fun onStop() {
        if (appUpdateManager != null) {
            appUpdateManager!!.unregisterListener(listener)
        }
        super.onStop()
    }

    private fun checkAppInstalled() {
        // Only acts when an AppUpdateManager has been assigned. A downloaded update that still
        // needs installing brings up the restart snackbar.
        appUpdateManager?.appUpdateInfo?.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                popupSnackbarForCompleteUpdate()
            }
        }
    }

    /**
     * A "frag" extra takes priority over the resume code. The extra is removed after it is
     * handled, so the next onResume of the same intent falls through to the position-based branch
     * instead of repeating the navigation.
     */
    private fun customOnResume(position: Int) {
        val intentFrag = intent.hasExtra("frag")
        // Read from the "eventId" extra with a default of 0; only the "8" and "9" cases use it.
        val intExtra = intent.getIntExtra("eventId", 0)
        ShareUtils.logMessage("customOnResumeIntent", intentFrag.toString())
        if (intentFrag) {
            ShareUtils.logMessage(
                "customOnResumeIntentIntent",
                "customOnResume frag: ${intent.getStringExtra("frag")}"
            )
            // For example, "2" selects index 0 (the events list) and "8" opens
            // EventDetailsActivity with position 1. "4" picks a different index for each login
            // state, and "7" does nothing.
            when (intent.getStringExtra("frag")) {
                "1" -> {
                    navigateToNextFragment(
                        1
                    )
                }
                "2" -> {
                    if (isUserLogin!!) {
                        adapter!!.setSelected(0)
                    } else {
                        adapter!!.setSelected(0)
                    }
                }
                "3" -> {
                    if (isUserLogin!!) {
                        adapter!!.setSelected(3)
                    } else {
                        adapter!!.setSelected(3)
                    }
                }
                "4" -> {
                    if (isUserLogin!!) {
                        adapter!!.setSelected(3)
                    } else {
                        adapter!!.setSelected(5)
                    }
                }
                "5" -> {
                    startActivity(Intent(mContext!!, PreDesignedAlbumShowActivity::class.java))
                }
                "6" -> {
                    startActivity(Intent(mContext!!, PreDesignedAlbumShowActivity::class.java))
                }
                "7" -> {
                }
                "8" -> {
                    gotoEventDetailsActivity(intExtra, 1)
                }
                "9" -> {
                    gotoEventDetailsActivity(intExtra, 2)
                }
                "10" -> {
                    ShareUtils.openPlayStore(this)
                }
                else -> {
                    if (isUserLogin!!) {
                        adapter!!.setSelected(1)
                    } else {
                        adapter!!.setSelected(1)
                    }
                }
            }
            intent.removeExtra("frag")
        } else {
            ShareUtils.logMessage("customOnResumeIntentIntent1", intentFrag.toString())
            // Code 0 goes to index 1. Codes 1 and 2 go back to Contact Us or Settings, at the
            // index each drawer list uses for them. Code 3, used for the BookMe fragments, matches
            // no branch, so nothing is reselected.
            when (position) {
                0 -> {
                    navigateToNextFragment(1)
                }
                1 -> {
                    if (isUserLogin!!) {
                        adapter!!.setSelected(4)
                    } else {
                        adapter!!.setSelected(6)
                    }
                }
                2 -> {
                    if (isUserLogin!!) {
                        adapter!!.setSelected(3)
                    } else {
                        adapter!!.setSelected(5)
                    }
                }
            }
        }

    }

    /* This function is used to get the permission for qrcode scanner */
    fun getPermissionForQrcodeScanner() {
        // The helper shows the rationale strings when needed and reports back through
        // proceedAfterPermission or openSettings with PERMISSION_CALLBACK_CONSTANT.
        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.requestPermission(
                Manifest.permission.CAMERA,
                this.getString(R.string.need_camera_permission),
                this.getString(R.string.this_app_needs_camera_permission),
                PERMISSION_CALLBACK_CONSTANT
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Passes the results to the helper, which decides whether to proceed, explain again or
        // send the user to settings.
        permissionHelperUtil?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun openSettings(code: Int) {
        // Opens this app's system details page using a package: URI built from packageName.
        val intent1 = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent1.data = uri
        // The result of the settings screen arrives in onActivityResult, where code 101 falls to
        // the else branch and nothing happens.
        startActivityForResult(intent1, code)
        if (code == PERMISSION_CALLBACK_CONSTANT) {
            ToastHelper.showInfoToast(
                this,
                this.getString(R.string.go_to_permissions_to_grant_camera)
            )
        }
    }

    override fun proceedAfterPermission(requestcode: Int) {
        ShareUtils.logMessage("MAinActivityRequestcode", "$requestcode")
        // Only the camera request code opens the scanner; any other granted code is only logged.
        if (requestcode == PERMISSION_CALLBACK_CONSTANT) {
            startActivity(Intent(mContext, ReadQRCodeActivity::class.java))
        }
    }

    override fun showArchieveEVentIcon() {
    }

    /**
     * Selects a drawer item first (index 0 logged in, 3 logged out), then starts
     * EventDetailsActivity on top. The event id and position i come from customOnResume, and
     * lastUpdatedAt is always sent as "0".
     */
    fun gotoEventDetailsActivity(eventId: Int, i: Int) {
        if (isUserLogin!!) {
            adapter!!.setSelected(0)
        } else {
            adapter!!.setSelected(3)
        }
        val intent = Intent(mContext!!, EventDetailsActivity::class.java)
        intent.putExtra("eventId", eventId)
        intent.putExtra("position", i)
        intent.putExtra("lastUpdatedAt", "0")
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Clears the album and event extras so a later resume doesn't read them again. Position 1 then
     * shows the logged-in Add Album screen and 0 the logged-out events list; any other value only
     * clears the extras.
     */
    fun removeIntentKeys(position: Int) {
        intent.removeExtra("albumUrl")
        intent.removeExtra("passcode")
        intent.removeExtra("eventUrl")
        if (position == 1) {
            displaySideDrawerViewIfLogged(1)
        } else if (position == 0) {
            displaySideDrawerViewIfNotLogged(0)
        }
    }

    /**
     * Stores the display size in pixels under Constants.SCREEN_WIDTH and SCREEN_HEIGHT for other
     * screens to read. getMetrics on the default display may not count system bar areas, so the
     * values can be smaller than the physical screen.
     */
    fun savePixelsInPreference() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val widthPixels = metrics.widthPixels
        val heightPixels = metrics.heightPixels
        SharedPrefs.put(this, Constants.SCREEN_WIDTH, widthPixels)
        SharedPrefs.put(this, Constants.SCREEN_HEIGHT, heightPixels)
        ShareUtils.logMessage(
            "MainActivity :",
            "inside savePixelsInPreference X: ${metrics.xdpi} : Y: ${metrics.ydpi}"
        )
    }


    /**
     * Turns the cursor rows for the fixed getImages arguments into {"page":1,"results":[...]},
     * mapping p_image_id, p_image, p_image_extension and original_url to imageId, imageUrl,
     * imageUrlExtension and imageTemporaryUrl. The JSON is only logged.
     */
    fun convertCursorToJson() {
        val imageCursor =
            dbHelper!!.getImages(703, 0)

        val jsonArrays = JsonArray()

        val imageJsonObject = JsonObject()
        imageJsonObject.addProperty("page", 1)
        // moveToFirst is needed before the do-while because a fresh cursor sits before the first
        // row; an empty cursor skips the loop and leaves "results" an empty array.
        if (imageCursor.count != 0) {
            imageCursor.moveToFirst()
            do {
                val imageJson = JsonObject()
                imageJson.addProperty(
                    "imageId",
                    imageCursor.getInt(imageCursor.getColumnIndex("p_image_id"))
                )
                imageJson.addProperty(
                    "imageUrl",
                    imageCursor.getString(imageCursor.getColumnIndex("p_image"))
                )
                imageJson.addProperty(
                    "imageUrlExtension",
                    imageCursor.getString(imageCursor.getColumnIndex("p_image_extension"))
                )
                imageJson.addProperty(
                    "imageTemporaryUrl",
                    imageCursor.getString(imageCursor.getColumnIndex("original_url"))
                )

                jsonArrays.add(imageJson)
            } while (imageCursor.moveToNext())
        }
        imageCursor.close()

        imageJsonObject.add("results", jsonArrays)
        ShareUtils.logMessage("MainActivity: ", "covertCursorToJson(): $imageJsonObject")
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun createSecretForStoreImages() {
        // A key is generated only when none is stored under Constants.SECRET_KEY, so an existing
        // key is never replaced.
        if (SharedPrefs[this, Constants.SECRET_KEY, ""] == "") {
            EncryptAndDecryptFiles.generateSecretKey(this)
        }
    }

    /**
     * Downloads an image on a background thread and decodes it; the result is null when the
     * connection or the decoding fails. onPostExecute adds nothing beyond the base call.
     */
    inner class BitmapDecodeImage : AsyncTask<String, Int, Bitmap>() {

        override fun doInBackground(vararg params: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                ShareUtils.logMessage("Url", "dsfds " + params[0])
                val url = URL(params[0])
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                // use closes the input stream even if decodeStream throws; decodeStream itself
                // returns null for data it can't decode.
                bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) }
                connection.disconnect()
                ShareUtils.logMessage("BitmapConvertion try", bitmap.toString())
            } catch (e: Exception) {
                ShareUtils.logMessage("BitmapConvertion catch", e.toString())

            }

            return bitmap
        }


        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
        }
    }

    @Throws(IOException::class)
    private fun deleteGalleryAlbumImages() {
        // Runs the cleanup at most once per install, guarded by the "isRemoveGalleryAlbumImages"
        // flag that is set after the loop.
        val alreadyRemove = SharedPrefs[this, "isRemoveGalleryAlbumImages", false] as Boolean
        if (!alreadyRemove){
            // runBlocking waits for the suspending DAO call on the calling thread, so this method
            // blocks the UI when called from the main thread.
            val imagesList: List<GalleryImageEntity> = runBlocking {
                pelleviaDao!!.loadGalleryImages()
            }

            if (imagesList.isNotEmpty()){
                for (image in imagesList){

                    ShareUtils.logMessage("MainActivity: ","AI deleteGalleryAlbumImages2(): ${image.imageName}")

                        // Each image file is expected at <external files
                        // dir>/<main_folder_name>/<imageName><imageExtension>.
                        val file =
                            File(this.getExternalFilesDir(null)
                                .toString() + "/" + this.getString(
                                R.string.main_folder_name
                            ), image.imageName + image.imageExtension)
                        if (file.delete()) {
                            ShareUtils.logMessage(
                                "MainActivity :",
                                "AI deleteGalleryAlbumImages2(): ${image.imageName} original deleted"
                            )
                        }

                        // If the plain delete left the file behind, the canonical path is tried,
                        // then Context.deleteFile, which only acts on a file of that name in the
                        // app's private internal storage.
                        if (file.exists()) {
                            file.canonicalFile.delete()
                            if (file.exists()) {
                                deleteFile(file.name)
                            }
                        }

                    // The three database steps run in order one, two, three, and they run once per
                    // image inside the loop, not once after it.
                    runBlocking {
                        pelleviaDao!!.deleteGalleryStepOne(this@MainActivity)
                    }

                    runBlocking {
                        pelleviaDao!!.deleteGalleryStepTwo(this@MainActivity)
                    }
                    runBlocking {
                        pelleviaDao!!.deleteGalleryStepThree(this@MainActivity)
                    }


                }
            }

            // The flag is set even when the list was empty, so an install with no gallery images
            // never queries again.
            SharedPrefs.put(this, "isRemoveGalleryAlbumImages", true)
        }

    }

    @Throws(IOException::class)
    fun deleteExistingFolder() {
        // Looks for the folder in the root of shared external storage, not in the app-specific
        // directory that deleteGalleryAlbumImages uses.
        val mainImageDirectory = File(
            Environment.getExternalStorageDirectory(),
            getString(R.string.main_folder_name)
        )
        // deleteRecursively removes the folder with the files it still holds.
        if (mainImageDirectory.exists()) {
            if (mainImageDirectory.deleteRecursively()) {
                ShareUtils.logMessage("MainActivity:", "Main folder was deleted")
            }

            // Fallbacks used when the recursive delete fails: the canonical path is tried, then
            // Context.deleteFile on the folder's name.
            if (mainImageDirectory.exists()) {
                mainImageDirectory.canonicalFile.delete()
                if (mainImageDirectory.exists()) {
                    applicationContext.deleteFile(mainImageDirectory.name)
                }
            }
        }

    }

    override fun onFailure(requestId: Int, response: Any) {
        // A failed country-code request (4) clears the "isGetAllCountries" flag; the two login
        // steps (5 and 8) show the server's response as a toast, and other ids are ignored.
        if (requestId == 4) {
            SharedPrefs.put(this, "isGetAllCountries", false)
        } else if (requestId == 5 || requestId == 8) ToastHelper.showToast(this, response.toString())
    }

    override fun onNetworkFailure(requestId: Int) {
        // Same routing as onFailure, but with a fixed no-connection message instead of the
        // response.
        if (requestId == 4) {
            SharedPrefs.put(this, "isGetAllCountries", false)
        } else if (requestId == 5 || requestId == 8) ToastHelper.showToast(this, getString(R.string.no_internet_connection))
    }

    override fun onSuccess(requestId: Int, response: Any) {
        // Dispatches on the request id passed to callApi: 2 from getAppUpdateResponse, 5 from
        // callOtpApi and 8 from callLoginApi. Id 4 carries country codes.
        when (requestId) {
            2 -> {
                val appUpdateResult: AppUpdateStatusResult = response as AppUpdateStatusResult
                // A status of 1 stores "app_update" as true and shows the non-cancelable upgrade
                // dialog; both API-level branches end in showUpdateCustomDialog.
                if (appUpdateResult.app_update_status == 1) {
                    SharedPrefs.put(mContext!!, "app_update", true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        showUpdate()
                    } else {
                        showUpdateCustomDialog()
                    }
                }
            }
            5 -> {
                val loginResult = response as LoginResults
                // These counts are read before afterLoginProcess, which unwraps
                // completedAlbumExistOrNot. A non-zero pre-designed count sets its flag to true,
                // and a zero count leaves the flag as stored.
                completedAlbumExistOrNot = loginResult.data.completed_albums
                predesignedAlbumExitOrNot = loginResult.data.pre_designed_albums
                if (predesignedAlbumExitOrNot != 0){
                    SharedPrefs.put(this, "pre_designed_album_exist_or_not", true)
                }

                ShareUtils.logMessage("UserLoginActivity :", loginResult.toString())

                SharedPrefs.put(this, "user_name", loginResult.data.user_name)

                SharedPrefs.put(this, "access_token", loginResult.data.access_token)
                SharedPrefs.put(this, "refresh_token", loginResult.data.refresh_token)
                ToastHelper.showSuccessToast(this, getString(R.string.login_successful1))
                // Tokens and the user name are saved before the login flag, so anything that sees
                // "isUserLogin" true can also read the tokens.
                SharedPrefs.put(this, "isUserLogin", true)
                afterLoginProcess()

            }

            8 -> {
                val registerResult = response as RegisterResult
                // The user_random_id from the login-with-otp reply becomes the password field of
                // the otp call, which finishes the TrueSDK login with request id 5.
                callOtpApi(registerResult.user_random_id)
            }

            4 -> {
                val countryCodesResult = response as CountryCodes
                // Inserts each country row from the response, then sets "isGetAllCountries" true;
                // an empty country list still sets the flag.
                for (countryCodes in countryCodesResult.data.countries) {
                    dbHelper?.insertCountry(
                        countryCodes.id,
                        countryCodes.country,
                        countryCodes.country_code,
                        countryCodes.country_short_code
                    )
                }
                SharedPrefs.put(this, "isGetAllCountries", true)

            }

        }

    }

    /**
     * EventsLoader receives the completed-album count from the login reply and reports through the
     * callback. Every outcome except noEventsFound and closeCurrentActivity restarts MainActivity
     * and finishes this instance so the drawer is rebuilt for the logged-in state.
     */
    private fun afterLoginProcess() {

        EventsLoader(
            this,
            supportFragmentManager,
            completedAlbumExistOrNot!!,
            dbHelper!!,
            object : EventDownloadCallback {
                override fun noEventsFound() {

                }

                override fun ableToDownloadEvents() {
                    ShareUtils.logMessage("MainActivity: ", "ShowExistingEvents() goToEventsFragment")
                    // The "2" extra makes the new instance select drawer item 0, the events list,
                    // in customOnResume.
                    val intent = Intent(this@MainActivity, MainActivity::class.java)
                    intent.putExtra("frag", "2")
                    startActivity(intent)
                    finish()
                }

                override fun notAbleToDownloadEvents() {
                    val intent = Intent(this@MainActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun closeDialog() {
                    val intent = Intent(this@MainActivity, MainActivity::class.java)
                    startActivity(intent)
                    finish()
                }

                override fun closeCurrentActivity() {

                }
            }).loadEvents()

    }

    /**
     * Needs trueCallerPhoneNumber already set by the TrueSDK profile callback. The client id and
     * secret default to empty strings, and the !! never throws on them because of those defaults.
     */
    private fun callOtpApi(otp: String) {
        val clientId = SharedPrefs[this, "client_id", ""]
        val clientSecret = SharedPrefs[this, "client_secret", ""]
        val hashMap = HashMap<String, Any>()
        hashMap[ApiParams.PHONE_NUMBER] = trueCallerPhoneNumber!!
        hashMap[ApiParams.PASSWORD] = otp
        hashMap[ApiParams.GRANT_TYPE] = "password"
        hashMap[ApiParams.SCOPE] = "*"
        hashMap[ApiParams.CLIENT_ID] = clientId!!
        hashMap[ApiParams.CLIENT_SECRET] = clientSecret!!
        hashMap[ApiParams.DEVICE_TOKEN] = ""
        // Marks the request as a TrueSDK login and sends the device token empty; the reply comes
        // back to onSuccess as request id 5 and is parsed as LoginResults.
        hashMap[ApiParams.TRUECALLER_LOGIN] = "1"
        NetworkCall(this).callApi("otp", hashMap, LoginResults::class.java, this, 5,"")
    }

    private fun callLoginApi(mobileNumber: String) {
        ShareUtils.logMessage("MainActivity:", "callLoginApi()")
        // getAppSignatures must return at least one entry, because list[0] below throws on an
        // empty list.
        val list: List<String> = SmsSignatureHelper(this).getAppSignatures()

        val clientId = SharedPrefs[this, "client_id", ""]
        val hashMap = HashMap<String, Any>()
        hashMap[ApiParams.CLIENT_ID] = clientId!!
        hashMap[ApiParams.PHONE_NUMBER] = mobileNumber
        hashMap[ApiParams.SIGNATURE] = list[0]
        hashMap[ApiParams.TRUECALLER_LOGIN] = "1"
        // The reply is parsed as RegisterResult and delivered to onSuccess as request id 8, which
        // starts the otp call.
        NetworkCall(this).callApi("login-with-otp", hashMap, RegisterResult::class.java, this, 8,"")
    }


    override fun onOptionClicked(position: Int, objModel: Any?) {

    }

    override fun onHeaderClicked() {

    }

    override fun onFooterClicked() {

    }

    /**
     * Sends the current version code; the reply arrives in onSuccess as request id 2. The trailing
     * false is passed through to NetworkCall unchanged.
     */
    fun getAppUpdateResponse(){
        val hashMap = HashMap<String, String>()
        hashMap[ApiParams.VERSION_CODE] = ShareUtils.getVersionCode(mContext!!)
        networkCall!!.callApi("app-update-status", hashMap, AppUpdateStatusResult::class.java, this, 2,"", false)
    }

    /*This function shows the custom app update dialog*/

    fun showUpdate() {
        showUpdateCustomDialog()
    }

    fun showUpdateCustomDialog() {
        val mAppUpgradePopupDialogFragment = AppUpgradePopupDialogFragment()
        // isCancelable false keeps the user from closing the dialog with back or an outside tap.
        mAppUpgradePopupDialogFragment.isCancelable = false
        mAppUpgradePopupDialogFragment.show(supportFragmentManager, "test")
    }

    private fun initFcm() {
        // Asks Firebase for the instance id token asynchronously. A failure is logged and stops
        // there, and a success only logs the formatted token.
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    ShareUtils.logMessage(
                        "MainActivity getInstanceId failed",
                        task.exception.toString()
                    )
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val token = task.result?.token

                // Log the token
                val msg = getString(R.string.msg_token_fmt, token)
                ShareUtils.logMessage("MainActivity", msg)
            })
    }

    private fun sendVerificationCode(number: String) {
        // Uses a 60 second timeout, and results are delivered on the main thread to mCallbacks.
        val firebaseAuth = PhoneAuthProvider.getInstance()
        firebaseAuth
            .verifyPhoneNumber(
                "+911234567890",
                60,
                TimeUnit.SECONDS,  // Timeout and unit
                TaskExecutors.MAIN_THREAD,  // Launch the callback on the activity's main thread
                mCallbacks
            )
    }

    /**
     * Firebase phone auth callbacks. Only onCodeSent changes state, by storing mVerificationId;
     * completion and failure are only logged, with separate log lines for bad credentials and too
     * many requests.
     */
    var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
        object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            override fun onCodeSent(
                verificationId: String,
                forceResendingToken: PhoneAuthProvider.ForceResendingToken
            ) {
                super.onCodeSent(verificationId, forceResendingToken)
                ShareUtils.logMessage(
                    "OtpCheckActivitry: ",
                    "mCallbacks onCodeSent() $verificationId"
                )
                mVerificationId = verificationId
            }

            override fun onVerificationCompleted(credential: PhoneAuthCredential) {
                val code = credential.smsCode
                ShareUtils.logMessage(
                    "OtpCheckActivitry: ",
                    "mCallbacks onVerificationCompleted() $code"
                )
            }

            override fun onVerificationFailed(e: FirebaseException) {
                ShareUtils.logMessage(
                    "OtpCheckActivitry: ",
                    "mCallbacks onVerificationFailed() ${e.message}"
                )
                if (e is FirebaseAuthInvalidCredentialsException) {
                    ShareUtils.logMessage("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() if")

                } else if (e is FirebaseTooManyRequestsException) {
                    ShareUtils.logMessage("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() else")
                }
            }
        }


    /**
     * TrueSDK profile callback that starts callLoginApi on success and shows the login popup only
     * for error type 14. initTrueCaller passes sdkCallback1 rather than this object.
     */
    var sdkCallback: ITrueCallback = object : ITrueCallback {
        override fun onFailureProfileShared(trueError: TrueError) {

            ShareUtils.logMessage("MainActivity:", "onFailureProfileShared: ${trueError.errorType}")
            if (trueError.errorType == 14) {
                showLoginPopup()
            }
        }

        override fun onSuccessProfileShared(trueProfile: TrueProfile) {
            ShareUtils.logMessage(
                "MainActivity:",
                "onSuccessProfileShared: Verified Successfully :" + trueProfile.firstName + " -- " + trueProfile.phoneNumber
            )
            ShareUtils.logMessage(
                "MainActivity:",
                "onSuccessProfileShared: Verified Successfully : ${trueProfile.phoneNumber}"
            )
            // Only the last ten digits are kept, so the number matches the format callLoginApi
            // sends as the phone number.
            trueCallerPhoneNumber = ShareUtils.getLastTenDigits(trueProfile.phoneNumber)

            ShareUtils.logMessage(
                "MainActivity:",
                "onSuccessProfileShared: Verified Successfully : $trueCallerPhoneNumber"
            )
            callLoginApi(trueCallerPhoneNumber!!)
        }

        override fun onVerificationRequired() {
            ShareUtils.logMessage("MainActivity:", "onVerificationRequired: ")
        }
    }

    /**
     * Builds the TrueSDK scope with this activity and sdkCallback1; the consent, title and footer
     * values are passed to the builder as they are.
     */
    private fun initTrueCaller() {
        TrueSDK.init(
            TrueSdkScope.Builder(
                this@MainActivity,
                sdkCallback1
            ).consentMode(4)
                .consentTitleOption(0)
                .footerType(1)
                .build()
        )
    }

    /**
     * The callback TrueSDK uses after initTrueCaller. Success logs in with the last ten digits of
     * the profile's number through callLoginApi; a failure with one of the listed error types
     * falls back to the app's own login dialog, and any other error is only logged.
     */
    var sdkCallback1: TrueCallerListenerAdapter =
        TrueCallerListenerAdapter(object : ProfileShareListener {
            override fun onFailureProfileShared(trueError: TrueError) {

                ShareUtils.logMessage(
                    "MainActivity:",
                    "onFailureProfileShared: ${trueError.errorType}"
                )
                // Only these five error types open the fallback dialog; for any other type the
                // user stays on the current screen.
                if (trueError.errorType == 14 || trueError.errorType == 3 || trueError.errorType == 5 || trueError.errorType == 10 || trueError.errorType == 4) {
                    showLoginPopup()
                }
            }

            override fun onSuccessProfileShared(trueProfile: TrueProfile) {
                ShareUtils.logMessage(
                    "MainActivity:",
                    "onSuccessProfileShared: Verified Successfully :" + trueProfile.firstName + " -- " + trueProfile.phoneNumber
                )
                ShareUtils.logMessage(
                    "MainActivity:",
                    "onSuccessProfileShared: Verified Successfully : ${trueProfile.phoneNumber}"
                )
                trueCallerPhoneNumber = ShareUtils.getLastTenDigits(trueProfile.phoneNumber)

                ShareUtils.logMessage(
                    "MainActivity:",
                    "onSuccessProfileShared: Verified Successfully : $trueCallerPhoneNumber"
                )
                callLoginApi(trueCallerPhoneNumber!!)
            }
        })

    /**
     * The network call runs on the calling thread. On the main thread Android throws
     * NetworkOnMainThreadException, which the catch only logs. An undecodable stream gives null,
     * and createBitmap then throws, which is also only logged. getBitmap then returns null.
     */
    class GetBitmapAsyn {
        /* This function is used to convert url to Bitmap*/
        fun getBitmap(src: String): Bitmap? {
            try {
                val url = URL(src)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val myBitmap = connection.inputStream.use { input: InputStream -> BitmapFactory.decodeStream(input) }
                connection.disconnect()
                // createBitmap(Bitmap) can return the same immutable instance instead of a new
                // copy.
                val bm = Bitmap.createBitmap(myBitmap)
                ShareUtils.logMessage("BitmapConvertion", bm.toString())
                return bm
            } catch (e: Exception) {
                ShareUtils.logMessage("BitmapConvertion", e.toString())
            }
            return null
        }
    }

    /**
     * Shows an indefinite snackbar on the activity's content view; its RESTART action calls
     * completeUpdate to install the downloaded update. It is reached only from checkAppInstalled,
     * after a non-null manager reports DOWNLOADED.
     */
    private fun popupSnackbarForCompleteUpdate() {
        ShareUtils.logMessage("MainActivity :", "inside popupSnackbarForCompleteUpdate()")
        snackbar = Snackbar.make(
            findViewById(android.R.id.content),
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        )
        // The action unwraps appUpdateManager, which is safe here because this snackbar is created
        // only after that manager reported a downloaded update.
        snackbar!!.setAction("RESTART") { appUpdateManager!!.completeUpdate() }
        snackbar!!.setActionTextColor(color(R.color.white))
        snackbar!!.show()
    }

    companion object
}
