/*
 * Holds base URLs, request paths, query-key names and access-key lists for three exchange-rate
 * providers; the model in this document reads only the fixer group.
 */
package com.cyterix.appbase.models.currency

object CurrencyConverterConst {

    object PROVIDER_FIXER {
        const val BASE_URL = "https://data.fixer.io/api/"
        /**
         * Used as the query-parameter name that carries the access key in the fixer request.
         */
        var REQ_KEY_ACCESS_KEY = "access_key"
            private set
        const val PATH_LATEST = "latest"
        /**
         * refresh tries these keys in list order and stops at the first successful request.
         */
        val ACCESS_KEYS = arrayListOf("YOUR_FIXER_ACCESS_KEY")
    }

    object PROVIDER_EXCHANGE_RATES {
        const val BASE_URL = "https://api.exchangeratesapi.io/"
        const val PATH_LATEST = "latest"
        const val KEY_QUERY_SOURCE_CURRENCY = "base"
    }

    object PROVIDER_CURRENCY_LAYER {
        const val BASE_URL = "http://api.currencylayer.com/"
        const val PATH_LATEST = "latest"
        val ACCESS_KEYS = arrayListOf("YOUR_CURRENCY_LAYER_ACCESS_KEY_1","YOUR_CURRENCY_LAYER_ACCESS_KEY_2","YOUR_CURRENCY_LAYER_ACCESS_KEY_3")

    }
}
