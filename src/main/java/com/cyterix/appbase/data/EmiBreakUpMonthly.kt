/*
 * Holds one month of a repayment schedule, with the same raw and formatted amounts as a yearly row
 * plus a flag for the current month.
 */
package com.cyterix.appbase.data

import com.cyterix.appbase.utils.StringsHelper

class EmiBreakUpMonthly {
    var month: String = ""
    val displayMonth: String
        get() = month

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
     * The principal share, cut down to a whole percent: 833.4 of 1000 gives 83.
     */
    val principalPercent: Int get() = ((principal / total) * 100).toInt()

    var isCurrentMonth = false
}
