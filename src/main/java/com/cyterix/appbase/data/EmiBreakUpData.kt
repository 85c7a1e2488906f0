/*
 * Holds one year of a loan repayment schedule: the raw amounts, their formatted forms from
 * StringsHelper and the monthly rows for that year.
 */
package com.cyterix.appbase.data

import com.cyterix.appbase.utils.StringsHelper
import java.util.ArrayList

class EmiBreakUpData {
    var year: String = ""
    var monthsDetails: ArrayList<EmiBreakUpMonthly> = arrayListOf()
    val displayYear: String
        get() = year

    var principal = 0.00
    val displayPrincipal: String
        get() = StringsHelper.getFormattedAmount(principal)

    var total = 0.0
    val displayTotal: String
        get() = StringsHelper.getFormattedAmount(total)

    var balance = 0.0
    val displayBalance: String
        get() = StringsHelper.getFormattedAmount(balance)

    var interest = 0.0
    val displayInterest: String
        get() = StringsHelper.getFormattedAmount(interest)

    /**
     * The principal share of the total, cut down to a whole percent: 750 of 1000 gives 75. If both
     * are 0, the division gives NaN, which toInt turns into 0.
     */
    val principalPercent: Int get() = ((principal / total) * 100).toInt()
}
