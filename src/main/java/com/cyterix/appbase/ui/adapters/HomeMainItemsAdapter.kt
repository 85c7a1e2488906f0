/*
 * Fills home screen action tiles from string and drawable resource ids and sends each tap to the
 * hosting fragment's startScreen with that tile's screen type. Every inflated row must itself be a
 * HomeActionItem, because ViewHolder casts itemView directly.
 */
package com.cyterix.appbase.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.R
import com.cyterix.appbase.ui.fragments.HomeMainFragment
import com.cyterix.appbase.ui.views.HomeActionItem

class HomeMainItemsAdapter(
    var listHomeItemData: ArrayList<HomeMainItemData>,
    var homeMainFragment: HomeMainFragment
) :
    RecyclerView.Adapter<HomeMainItemsAdapter.ViewHolder>() {

    data class HomeMainItemData(val labelRes: Int, val iconRes: Int, val screenType: String)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.item_view_home_main, parent, false))
    }

    override fun getItemCount(): Int {
        return listHomeItemData.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Throws ClassCastException if the root of item_view_home_main is not a HomeActionItem.
         */
        var homeItemView = (itemView as HomeActionItem)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemData = listHomeItemData[position]
        // Resolves the label and icon from their resource ids on every bind, so the list holds
        // only ids.
        holder.homeItemView.display(
            holder.itemView.resources.getString(itemData.labelRes),
            holder.itemView.resources.getDrawable(itemData.iconRes)
        )
        // Replaces the listener on each bind so a recycled tile opens the screen type of its
        // current item.
        holder.homeItemView.setOnClickListener {
            homeMainFragment.startScreen(it, itemData.screenType)
        }
    }
}
