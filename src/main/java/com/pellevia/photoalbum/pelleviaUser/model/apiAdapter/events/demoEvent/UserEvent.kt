/*
 * Gson shape of the demo-event reply; GetDemoEventWorker stores its three data fields.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent

class UserEvent {
    lateinit var data: Data

    class Data {
        var event_id = 0
        var event_random_id = ""
        var event_name = ""
    }
}
