/*
 * Gson reply body holding one integer status, which stays 0 when the field is missing.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter

class AppUpdateStatusResult {
    var app_update_status = 0
}
