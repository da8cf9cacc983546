/*
 * Shows an about-us screen: when a connection is available it loads a remote page into a WebView,
 * otherwise it inflates an offline layout that getAboutUsDetails can fill from a local database
 * cursor. The window's secure flag is set in onCreateView and cleared in onDestroyView, so it
 * covers only this view's lifetime. onCreateView reads the from_settings argument, and
 * onActivityCreated, which runs later, uses it to install a back-key handler.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.content.Context
import android.database.Cursor
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.config.ApiUrls
import com.pellevia.photoalbum.pelleviaUser.interfaces.AboutUsView
import com.pellevia.photoalbum.pelleviaUser.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.presenter.ApiIntegration
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs.About
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.NetworkCall
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectionUtil
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity

class AboutUsFragment : Fragment(), AboutUsView {
    internal var rootView: View? = null
    internal var dbHelper: DbHelper? = null

    var getAboutUsDetails: Cursor? = null
    var aboutUsDetailsArrayList: ArrayList<About> = ArrayList()

    var aboutUsPresenterImpl: ApiIntegration? = null
    var networkCall: NetworkCall? = null
    var mActivity: MainActivity? = null
    /**
     * Written in onCreateView and read in onActivityCreated, so it must be set before the view's
     * activity is created.
     */
    var fromSettings: Boolean = false
    var key: Boolean = false
    var mContext: Context? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // onAttach runs before onCreateView, which is what lets onCreateView unwrap mContext with
        // !!.
        mContext = context
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Blocks screenshots and screen recording of this screen
        activity!!.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Picks the layout by connectivity: connected shows the web view layout, offline shows
        // fragment_about_us.
        if (ConnectionUtil.isConnected(mContext!!)) {
            rootView = inflater.inflate(R.layout.about_us_fragment_web_view, container, false)
            val mWebView: WebView = rootView!!.findViewById(R.id.about_us_web_view)
            mWebView.loadUrl(ApiUrls.aboutUsUrl())
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to an external browser.
            mWebView.webViewClient = WebViewClient()
        }else{
            rootView = inflater.inflate(R.layout.fragment_about_us, container, false)
        }

        if (arguments != null) {
            // Falls back to false when the key is absent.
            fromSettings = arguments!!.getBoolean("from_settings", false)
        }
        return rootView
    }

    override fun onDestroyView() {
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view must hold focus for its OnKeyListener to receive the back key.
        view!!.isFocusableInTouchMode = true
        view!!.requestFocus()
        if (fromSettings) {
            // Back press pops this fragment and everything above it
            view!!.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
                    // Reacting only to ACTION_DOWN handles each back press once, and returning
                    // false lets every other key pass through.
                    if (event.action === KeyEvent.ACTION_DOWN) {
                        if (keyCode === KeyEvent.KEYCODE_BACK) {
                            // Inclusive pop removes the entry named "AboutUsFragment" and every
                            // entry above it, so the transaction must have been added under that
                            // name.
                            fragmentManager?.popBackStack("AboutUsFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE)
                            return true
                        }
                    }
                    return false
                }
            })
        }
    }

    fun getAboutUsDetails() {

        getAboutUsDetails = dbHelper!!.getAboutUsCursor()
        if (getAboutUsDetails!!.count > 0) {
            if (getAboutUsDetails!!.moveToFirst()) {
                // Each row overwrites the same two views, so with three rows the third row's title
                // and description are what remain shown.
                do {
                    rootView!!.findViewById<TextView>(R.id.fragment_about_us_title_textView).text = getAboutUsDetails!!.getString(getAboutUsDetails!!.getColumnIndex("title"))
                    rootView!!.findViewById<TextView>(R.id.fragment_about_us_description_textView).text = getAboutUsDetails!!.getString(getAboutUsDetails!!.getColumnIndex("description"))

                } while (getAboutUsDetails!!.moveToNext())
            }
        }
        // Closed on every path after reading, including when the cursor has zero rows.
        getAboutUsDetails!!.close()
    }
}
