/*
 * Shows text rows for a dialog list, with an icon whose visibility is one setting for all rows.
 * Taps are reported through an optional callback with the row position and its item.
 * DialogAdapterItem carries a label to display and two optional tags that this adapter never
 * reads.
 */
package com.cyterix.appbase.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyterix.appbase.R

class SimpleDialogAdapter(
    var listData: ArrayList<DialogAdapterItem>,
    val showIcon: Boolean,
    val onItemClick: OnAdapterItemClick? = null
) : RecyclerView.Adapter<SimpleDialogAdapter.ViewHolder>() {

    fun notifyDataSetChanged(listData: ArrayList<DialogAdapterItem>) {
        this.listData = listData
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return ViewHolder(inflater.inflate(R.layout.simple_adapter_item, parent, false))
    }

    override fun getItemCount(): Int {
        return listData.size
    }

    override fun onBindViewHolder(holder: SimpleDialogAdapter.ViewHolder, position: Int) {
        val currentData = listData[position]
        holder.tvLabel.text = currentData.label
        // Only visibility is controlled here; the icon image comes from the layout.
        holder.ivIcon.visibility = if (showIcon) View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // Reports the position captured when the row was bound. If onItemClick is null,
            // tapping does nothing.
            onItemClick?.onItemClick(position, currentData)
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Cast to ImageView, which throws if the view with id ivIcon is some other type.
         */
        var ivIcon: ImageView = itemView.findViewById<View>(R.id.ivIcon) as ImageView
        var tvLabel: TextView = itemView.findViewById<TextView>(R.id.tvLabel)
    }

    /**
     * Only label is displayed; tag and tag2 reach the click callback through selectedData.
     */
    class DialogAdapterItem(val label: String, var tag: String? = null, var tag2: String? = null)

    interface OnAdapterItemClick {
        fun onItemClick(position: Int, selectedData: DialogAdapterItem)
    }
}
