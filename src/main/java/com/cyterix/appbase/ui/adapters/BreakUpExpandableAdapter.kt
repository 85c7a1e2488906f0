/*
 * An expandable list adapter for an EMI breakup. Each group is an EmiBreakUpData entry and its
 * children are that entry's monthsDetails. Group and child views are inflated from separate
 * layouts only when no recycled view is given, then filled with the entry's display strings and
 * principal percent. Child rows for the current month are highlighted. refresh swaps in a new list
 * and redraws.
 */
package com.cyterix.appbase.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ProgressBar
import android.widget.TextView
import com.cyterix.appbase.R
import com.cyterix.appbase.data.EmiBreakUpData
import com.cyterix.common.utils.StringUtils

/**
 * This is a var so that refresh can replace the list the adapter indexes into.
 */
class BreakUpExpandableAdapter(private val context: Context, private var listBreakUpData: List<EmiBreakUpData>)
    : BaseExpandableListAdapter() {

    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        // The group index picks the entry and the child index picks its month. An index out of
        // range throws.
        return this.listBreakUpData[listPosition].monthsDetails[expandedListPosition]
    }

    /**
     * The caller's list is stored by reference, so the adapter reads it directly from then on.
     */
    fun refresh(listBreakUpData: List<EmiBreakUpData>){
        this.listBreakUpData = listBreakUpData
        notifyDataSetChanged()
    }

    /**
     * Child ids restart at zero in each group, so they repeat across groups, which fits
     * hasStableIds returning false.
     */
    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        return expandedListPosition.toLong()
    }

    override fun getChildView(listPosition: Int, expandedListPosition: Int,
                              isLastChild: Boolean, convertView: View?, parent: ViewGroup): View? {

        var tempView = convertView
        // A recycled convertView is reused as is. Inflating with attachToRoot false lets the
        // parent's layout params apply without adding the view twice.
        if (tempView == null) {
            val layoutInflater = this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            tempView = layoutInflater.inflate(R.layout.emi_result_breakup_item_monthly, parent, false)
        }

        val breakUpMonthly = this.listBreakUpData[listPosition].monthsDetails[expandedListPosition]
        val tvYear = tempView!!.findViewById<TextView>(R.id.tvYearLabel)
        val tvP = tempView!!.findViewById<TextView>(R.id.tvPrincipalLabel)
        val tvI = tempView!!.findViewById<TextView>(R.id.tvInterestLabel)
        val tvTotal = tempView!!.findViewById<TextView>(R.id.tvTotalLabel)
        val tvBal = tempView!!.findViewById<TextView>(R.id.tvBalanceLabel)
        val progressBar = tempView!!.findViewById<ProgressBar>(R.id.progressTotal)

        // Both branches set the background and the indicator because a recycled row may still
        // carry the previous row's highlight. Removing the else would leave stale highlights.
        if(breakUpMonthly.isCurrentMonth){
            tempView!!.setBackgroundColor(context.resources.getColor(R.color.emi_result_breakup_month_bg_highlight))
            val currentMonthIndicator = tempView!!.findViewById<View>(R.id.currentMonthIndicator)
            currentMonthIndicator.visibility = View.VISIBLE
        }
        else{
            tempView!!.setBackgroundColor(context.resources.getColor(R.color.emi_result_breakup_month_bg))
            val currentMonthIndicator = tempView!!.findViewById<View>(R.id.currentMonthIndicator)
            currentMonthIndicator.visibility = View.GONE
        }

        tvYear.text = breakUpMonthly.displayMonth
        tvP.text = breakUpMonthly.displayPrincipal
        tvI.text = breakUpMonthly.displayInterest
        tvTotal.text = breakUpMonthly.displayTotal
        tvBal.text = breakUpMonthly.displayBalance
        // The bar's fill is principalPercent, which is read against the maximum set on the
        // progress bar in the layout.
        progressBar.progress = breakUpMonthly.principalPercent

        return tempView
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return listBreakUpData[listPosition].monthsDetails.size
    }

    override fun getGroup(listPosition: Int): Any {
        return listBreakUpData[listPosition]
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    override fun getGroupCount(): Int {
        return listBreakUpData.size

    }

    override fun getGroupView(listPosition: Int, isExpanded: Boolean,
                              convertView: View?, parent: ViewGroup): View? {
        var tempView = convertView
        if (tempView == null) {
            val layoutInflater = this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            tempView = layoutInflater.inflate(R.layout.emi_result_breakup_item_yearly, parent, false)

        }

        val breakUpData = listBreakUpData[listPosition]
        val tvYear = tempView!!.findViewById<TextView>(R.id.tvYearLabel)
        val tvP = tempView!!.findViewById<TextView>(R.id.tvPrincipalLabel)
        val tvI = tempView!!.findViewById<TextView>(R.id.tvInterestLabel)
        val tvTotal = tempView!!.findViewById<TextView>(R.id.tvTotalLabel)
        val tvBal = tempView!!.findViewById<TextView>(R.id.tvBalanceLabel)
        val progressBar = tempView!!.findViewById<ProgressBar>(R.id.progressTotal)

        // The prefix reflects the current expanded state and is bolded through HTML. A collapsed
        // group with displayYear "Year 1" shows a bold "[+]" followed by "Year 1".
        val groupPrefix = if(isExpanded) "[-]" else "[+]"
        tvYear.text = StringUtils.fromHtml("<b>" + groupPrefix +"</b>" + breakUpData.displayYear)
        tvP.text = breakUpData.displayPrincipal
        tvI.text = breakUpData.displayInterest
        tvTotal.text = breakUpData.displayTotal
        tvBal.text = breakUpData.displayBalance
        progressBar.progress = breakUpData.principalPercent

        return tempView
    }

    override fun hasStableIds(): Boolean {

        // False tells the list view not to rely on group or child ids when it redraws after a data
        // change.
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        // Returning true lets child rows receive click events.
        return true
    }
}
