/*
 * Renders an EMI result into text views and a two-slice pie chart. displayResult formats the
 * monthly EMI, interest, total and both legend labels through StringsHelper. It then passes
 * interest and principal to setChartData, which rebuilds the chart data on every call. initChart
 * holds only appearance settings that do not depend on the data. The chart shows percentages
 * because setUsePercentValues is enabled there.
 */
package com.cyterix.appbase.ui.fragments

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.github.mikephil.charting.utils.MPPointF
import com.cyterix.appbase.R
import com.cyterix.appbase.data.EmiResultData
import com.cyterix.appbase.utils.StringsHelper

object EmiResultDisplayer {
    fun displayResult(emiResultData: EmiResultData, tvResultMonthlyEmi : TextView, tvResultExtraAmount : TextView, tvTotalAmount : TextView, tvLegendInterest: TextView, tvLegendPrincipal: TextView, resultChart: PieChart) {
        tvResultMonthlyEmi.text = StringsHelper.getFormattedAmount(emiResultData.monthlyEmi)
        tvResultExtraAmount.text = StringsHelper.getFormattedAmount(emiResultData.amountInterest)
        tvTotalAmount.text = StringsHelper.getFormattedAmount((emiResultData.totalAmount))
        // Legend text comes from format string resources, with the formatted amount as the
        // argument.
        tvLegendInterest.text = resultChart.resources.getString(R.string.emi_result_interest_legend, StringsHelper.getFormattedAmount(emiResultData.amountInterest))
        tvLegendPrincipal.text = resultChart.resources.getString(R.string.emi_result_principal_legend, StringsHelper.getFormattedAmount(emiResultData.amountPrincipal))

        // Amounts are narrowed from Double to Float for the chart, with interest passed first.
        setChartData(emiResultData.amountInterest.toFloat(), emiResultData.amountPrincipal.toFloat(), resultChart)
    }

    private fun setChartData(interest : Float, principal : Float, chart : PieChart) {
        chart.visibility = (View.VISIBLE)
        val entries = java.util.ArrayList<PieEntry>()
        // Entry order pairs with the colors list by index: index 0 is interest and index 1 is
        // principal.
        entries.add(PieEntry(interest))
        entries.add(PieEntry(principal))

        // The label is empty because the legend is disabled in initChart and the text views act as
        // the legend.
        val dataSet = PieDataSet(entries, "")
        dataSet.setDrawIcons(false)
        dataSet.sliceSpace = 3f
        dataSet.iconsOffset = MPPointF(0f, 40f)
        dataSet.selectionShift = 5f

        // Colors are applied by position, so this order must match the entries above.
        val colors = java.util.ArrayList<Int>()
        colors.add(chart.resources.getColor(R.color.emi_result_interest))
        colors.add(chart.resources.getColor(R.color.emi_result_principal))


        dataSet.colors = colors

        val data = PieData(dataSet)
        // With percent values enabled, slices show shares of the total. For example, interest
        // 25000 and principal 100000 show as 20% and 80%.
        data.setValueFormatter(PercentFormatter())
        data.setValueTextSize(11f)
        data.setValueTextColor(Color.BLACK)
        chart.setData(data)

        chart.animateY(300, Easing.EaseInOutCirc)
        // Passing null clears any slice highlighted by a tap on a previous result.
        chart.highlightValues(null)
        chart.invalidate()
    }

    fun initChart(chart : PieChart) {
        chart.setUsePercentValues(true)
        chart.getDescription().setEnabled(false)
        chart.setDragDecelerationFrictionCoef(0.95f)
        // The hole is not drawn, so the hole radius and transparent circle settings below have no
        // visible effect while this stays false.
        chart.setDrawHoleEnabled(false)
        chart.setHoleColor(Color.RED)
        chart.setTransparentCircleColor(Color.WHITE)
        chart.setTransparentCircleAlpha(110)
        chart.setHoleRadius(7f)
        chart.setTransparentCircleRadius(77.0f)
        chart.setDrawCenterText(true)
        chart.setRotationAngle(0f)
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true)
        chart.setHighlightPerTapEnabled(true)

        val legend = chart.getLegend()
        // Disabled because the interest and principal labels are shown in separate text views.
        legend.isEnabled = false
    }
}
