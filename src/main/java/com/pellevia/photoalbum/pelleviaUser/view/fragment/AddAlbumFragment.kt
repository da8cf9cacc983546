/*
 * A plain Fragment with no overrides, so it builds no view.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import androidx.fragment.app.Fragment

class AddAlbumFragment : Fragment()
