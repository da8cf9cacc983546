/*
 * Empty class that declares no fields, methods or constructor parameters.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.aboutUs

class About
