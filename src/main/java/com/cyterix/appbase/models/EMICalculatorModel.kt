/*
 * Computes loan EMI figures and exposes them through LiveData: one loan goes to emiResult, and two
 * loans side by side go to emiResultCompare. getResult holds the shared arithmetic. Deleting a
 * stored loan goes to the Room database on an IO coroutine.
 */
package com.cyterix.appbase.models

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.cyterix.appbase.data.EmiResultData
import com.cyterix.appbase.db.AppRoomDatabase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlin.math.pow

class EMICalculatorModel : ViewModel() {

    val emiResult = MutableLiveData<EmiResultData>()
    val emiResultCompare = MutableLiveData<ArrayList<EmiResultData>>()

    fun calculate(principalAmount: Double, interestRate: Double, tenureMonths: Double) {
        // Assigning value directly requires calling from the main thread.
        this.emiResult.value = getResult(principalAmount, interestRate, tenureMonths)
    }

    fun deleteLoan(context: Context, id: Int) {
        GlobalScope.launch(Dispatchers.IO) {
            val db = AppRoomDatabase.getDatabase(context)
            // A null database or DAO skips the delete silently.
            db?.getEmiDAO()?.delete(id)
        }
    }

    fun getResult(principalAmount: Double, interestRate: Double, tenureMonths: Double): EmiResultData {
        // The annual percentage becomes a monthly fraction, so 12 gives 0.01.
        val monthlyInterestRate = interestRate / (12 * 100)
        // For 100000 at 12% over 12 months, 1.01^12 ≈ 1.126825, which gives ≈ 8884.88 a month, ≈
        // 106618.55 in total and ≈ 6618.55 in interest. A rate of 0 makes the numerator and
        // denominator both 0, so the results are NaN.
        val monthlyPayment =
            (principalAmount * monthlyInterestRate * (1 + monthlyInterestRate).pow(tenureMonths)) / ((1 + monthlyInterestRate).pow(
                tenureMonths
            ) - 1)
        val totalPayment = monthlyPayment * tenureMonths
        val interestPayment = totalPayment - principalAmount
        return EmiResultData(principalAmount, interestRate, tenureMonths, monthlyPayment, totalPayment, interestPayment)
    }

    fun compareLoan(
        principalAmountA: Double,
        interestRateA: Double,
        tenureMonthsA: Double,
        principalAmountB: Double,
        interestRateB: Double,
        tenureMonthsB: Double
    ) {
        val list = ArrayList<EmiResultData>()
        val result1 = getResult(principalAmountA, interestRateA, tenureMonthsA)
        val result2 = getResult(principalAmountB, interestRateB, tenureMonthsB)
        list.add(result1)
        list.add(result2)
        // The list holds loan A first, then loan B.
        emiResultCompare.value = list
    }

}
