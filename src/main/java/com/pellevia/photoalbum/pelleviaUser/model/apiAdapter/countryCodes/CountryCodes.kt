/*
 * Gson shape of the reply that GetCountryCodeWorker reads; each Country becomes one row of the
 * countries table.
 */
package com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes

class CountryCodes {
    lateinit var data: Data

    class Data {
        var countries: List<Country> = ArrayList()
    }

    class Country {
        var id = 0
        var country = ""
        var country_code = ""
        var country_short_code = ""
    }
}
