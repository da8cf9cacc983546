package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

/** Reply of "login-with-otp". */
class RegisterResult {
    var user_random_id = ""
}
