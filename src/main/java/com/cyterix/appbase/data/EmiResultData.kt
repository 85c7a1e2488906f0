/*
 * Immutable summary of one EMI calculation, pairing its inputs with the monthly payment, the total
 * paid and the interest.
 */
package com.cyterix.appbase.data

data class EmiResultData(
    val amountPrincipal: Double,
    val interestPercent: Double,
    val loanTenure: Double,
    val monthlyEmi: Double,
    val totalAmount: Double,
    val amountInterest: Double
) {
}
