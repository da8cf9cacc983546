/*
 * Collects a phone number and posts it, with the stored client id, to the login-with-otp endpoint
 * through NetworkCall, with this dialog as the ApiHelperContract listener. Each callback carries
 * request id 8. A success hands the sent number and the reply's user_random_id to the listener and
 * then dismisses. A refusal or a missing connection only shows a toast, so the dialog stays open
 * for another try.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.config.ApiParams
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.RegisterResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiHelperContract
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.NetworkCall
import com.pellevia.photoalbum.pelleviaUser.utils.SharedPrefs
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils.ToastHelper

/**
 * Asks for the mobile number and requests an OTP (login-with-otp). The defaults let the framework
 * re-create it.
 */
class LoginDialogFragment(
    private val mActivity: Activity? = null,
    private val listener: LoginDialogListener? = null
) : DialogFragment(), ApiHelperContract {

    /**
     * Set at each click, so onSuccess reports the number that was actually sent even if the field
     * is edited while the request runs.
     */
    private var mobileNumber = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_login, container, false)
        val numberEditText = view.findViewById<EditText>(R.id.login_dialog_mobile_number_editText)
        view.findViewById<Button>(R.id.login_dialog_get_otp_button).setOnClickListener {
            mobileNumber = numberEditText.text.toString().trim()
            val hashMap = HashMap<String, Any>()
            hashMap[ApiParams.CLIENT_ID] = SharedPrefs[requireContext(), "client_id", ""]!!
            hashMap[ApiParams.PHONE_NUMBER] = mobileNumber
            // An empty field is still sent, and the server's refusal then arrives through
            // onFailure. When no activity was passed in, the host activity carries the call.
            NetworkCall(mActivity ?: requireActivity()).callApi("login-with-otp", hashMap, RegisterResult::class.java, this, 8, "")
        }
        return view
    }

    override fun onSuccess(requestId: Int, response: Any) {
        // A reply that arrives after the dialog has left its activity is dropped, and the listener
        // is not called.
        if (!isAdded) return
        listener?.closeDialog(mobileNumber, (response as RegisterResult).user_random_id, false)
        dismiss()
    }

    override fun onFailure(requestId: Int, response: Any) {
        if (isAdded) ToastHelper.showToast(requireContext(), response.toString())
    }

    override fun onNetworkFailure(requestId: Int) {
        if (isAdded) ToastHelper.showToast(requireContext(), getString(R.string.no_internet_connection))
    }
}
