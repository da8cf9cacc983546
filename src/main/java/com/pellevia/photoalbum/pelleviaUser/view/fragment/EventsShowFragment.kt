/*
 * A bare Fragment subclass that adds no view, state or behaviour.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import androidx.fragment.app.Fragment

class EventsShowFragment : Fragment()
