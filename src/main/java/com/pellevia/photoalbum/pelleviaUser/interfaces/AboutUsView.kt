/*
 * Empty interface that declares no methods, so implementers need to provide nothing.
 */
package com.pellevia.photoalbum.pelleviaUser.interfaces

interface AboutUsView
