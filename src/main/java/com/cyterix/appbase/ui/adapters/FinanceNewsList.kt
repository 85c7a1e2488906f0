/*
 * Shows finance news titles in a RecyclerView, one finance_news_item row each, and opens an item's
 * link when its row is tapped. The one-argument notifyDataSetChanged swaps the whole backing list
 * and then redraws every row.
 */
package com.cyterix.appbase.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.cyterix.appbase.R
import com.cyterix.appbase.data.FinanceNewsData
import com.cyterix.common.utils.Navigator

import java.util.ArrayList

class FinanceNewsList(var financeNewsList:ArrayList<FinanceNewsData>) :
    RecyclerView.Adapter<FinanceNewsList.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val myView = LayoutInflater.from(parent.context).inflate(R.layout.finance_news_item, parent, false)
        return ViewHolder(myView)
    }

    /**
     * Keeps the caller's list reference instead of copying it, so the caller must call this again
     * after changing that list.
     */
    fun notifyDataSetChanged(financeNewsList: ArrayList<FinanceNewsData>) {
        this.financeNewsList = financeNewsList
        notifyDataSetChanged()
    }

    override fun getItemCount() = financeNewsList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {


        val newsData = financeNewsList[position]

        holder.tvTitle.text = newsData.title


        // The listener is set again on each bind, so a recycled row always opens the link of the
        // item it now shows.
        holder.itemView.setOnClickListener { view -> Navigator.launchBrowserIntent(view.context, newsData.link) }


    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
    }
}
