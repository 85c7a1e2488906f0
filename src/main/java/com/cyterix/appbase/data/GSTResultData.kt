/*
 * Carries one GST calculation's inputs and results, including the tax split into CGST and SGST
 * amounts.
 */
package com.cyterix.appbase.data

data class GSTResultData(
        val initialAmount: Double,
        val gstRatePercent: Double,
        val gstAmount: Double,
        val cgstAmount: Double,
        val sgstAmount: Double,
        val totalAmount: Double,
        val gstSplitPercent: Float,
)
