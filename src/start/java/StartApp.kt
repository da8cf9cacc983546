/*
 * Runs the app once under Robolectric with native graphics. It prints the toolbar title and each
 * drawer row's text, then saves a PNG of the window before and after the toolbar's navigation
 * button is pressed. The stub server must be up, with ApiUrls.baseUrl pointing at it, before any
 * app code can send a request.
 */
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.startup.InitializationProvider
import com.google.firebase.provider.FirebaseInitProvider
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.config.ApiUrls
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.stubserver.ApiServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The host's part of a launch: the API server, the app's process and the providers a device creates at start, then MainActivity. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = ApiServer.start(0, 2, File("stubs/data"))
        ApiUrls.baseUrl = server.url()
        val app = RuntimeEnvironment.getApplication()
        // A default process is named after its package, so this makes the test process look like
        // the app's main one.
        app.applicationInfo.processName = app.packageName
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        Robolectric.setupContentProvider(FirebaseInitProvider::class.java)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs work queued on the main looper during startup, so the title and drawer rows are
        // filled in before they are read.
        shadowOf(activity.mainLooper).idle()
        println("Toolbar title: " + activity.findViewById<TextView>(R.id.activity_main_toolbarTitle).text)
        val list = activity.findViewById<RecyclerView>(R.id.list)
        // childCount covers only the rows the RecyclerView has laid out, so rows it has not
        // attached are not printed.
        for (i in 0 until list.childCount) println("Drawer row $i: " + texts(list.getChildAt(i)).joinToString(" "))
        picture(activity, "target/main-screen.png")
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        picture(activity, "target/main-screen-drawer.png")
        server.stop()
    }

    /**
     * Collects text depth-first, and a Button counts too, since it is a TextView.
     */
    private fun texts(v: View): List<CharSequence> =
        if (v is TextView) listOf(v.text) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()

    private fun picture(activity: MainActivity, path: String) {
        val root = activity.window.decorView
        // The decor view must already have a size, because createBitmap rejects a zero width or
        // height.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(path).apply { parentFile.mkdirs() }.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: $path")
    }
}
