/*
 * Empty interface declaring no methods; NetworkCall calls HttpURLConnection directly and does not
 * use it.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper

interface HttpService
