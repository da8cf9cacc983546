/*
 * Dialog content for the update notice: it inflates the upgrade layout and wires its one button to
 * ShareUtils.openPlayStore with the hosting context.
 */
package com.pellevia.photoalbum.pelleviaUser.view.dialogFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.DialogFragment
import com.pellevia.photoalbum.pelleviaUser.R
import com.pellevia.photoalbum.pelleviaUser.utils.ShareUtils

/** Tells the user a newer version exists; "Update" opens the store page. */
class AppUpgradePopupDialogFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_app_upgrade, container, false)
        // The click leaves the dialog showing, because nothing here dismisses it or sets whether
        // it can be cancelled.
        view.findViewById<Button>(R.id.app_upgrade_update_button).setOnClickListener {
            ShareUtils.INSTANCE.openPlayStore(requireContext())
        }
        return view
    }
}
