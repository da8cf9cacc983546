/*
 * Callbacks that NetworkCall.callApi invokes on the main thread, exactly one per request.
 */
package com.pellevia.photoalbum.pelleviaUser.retrofitHelper

interface ApiHelperContract {
    fun onSuccess(requestId: Int, response: Any)
    fun onFailure(requestId: Int, response: Any)
    fun onNetworkFailure(requestId: Int)
}
