/*
 * Gson reply shape nested in a holder class. Because data is lateinit, reading it before Gson
 * fills it throws.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

class GetMyAlbumsApi {
    /** Reply of "otp". */
    class LoginResults {
        lateinit var data: Data

        class Data {
            var completed_albums = 0
            var pre_designed_albums = 0
            var user_name = ""
            var access_token = ""
            var refresh_token = ""
        }
    }
}
