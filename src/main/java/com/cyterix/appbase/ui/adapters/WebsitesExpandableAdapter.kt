/*
 * Binds a list of website groups, each holding child sites, to an expandable list, and sends add
 * and delete actions from the rows to the model. Group and child rows are filled by position from
 * listWebsites, and their click listeners are set again on each bind. Expanding a group shows its
 * add and delete buttons. Add opens an input dialog that saves a child under the group's site_id.
 * Delete on a group or a child asks for confirmation, then passes the site_id to the model.
 * refresh swaps in new data and tells the list to redraw.
 */
package com.cyterix.appbase.ui.adapters

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.cyterix.appbase.R
import com.cyterix.appbase.db.WebsitesDataObject
import com.cyterix.appbase.models.FinanceWebsitesModel
import com.cyterix.baseui.dialog.CustomDialog
import com.cyterix.baseui.dialog.CustomDialogButtonListener
import com.cyterix.baseui.dialog.CustomDialogData
import com.cyterix.baseui.dialog.CustomDialogViewListener
import com.cyterix.common.utils.StringUtils

/**
 * listWebsites is a public var, so assigning it directly skips the notifyDataSetChanged call that
 * refresh makes.
 */
class WebsitesExpandableAdapter(
    private val context: Context,
    var listWebsites: List<WebsitesDataObject>,
    val financeWebsitesModel: FinanceWebsitesModel
) : BaseExpandableListAdapter() {
    /** Get the child */
    override fun getChild(groupPos: Int, childPos: Int): WebsitesDataObject? {
        // Gives null when the group's children list is null; a childPos beyond that list throws
        // rather than returning null.
        return listWebsites[groupPos].children?.get(childPos)
    }

    fun refresh(listWebsites: List<WebsitesDataObject>) {
        this.listWebsites = listWebsites
        // Without this notification the list keeps using the old group and child counts and shows
        // stale rows.
        notifyDataSetChanged()
    }

    override fun getChildView(
        groupPos: Int,
        childPos: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        // A recycled row is reused as is; a new one is inflated with attachToRoot false, so it
        // takes the parent's layout params but is not added to the parent here.
        var rowView = convertView
        if (rowView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowView = layoutInflater.inflate(R.layout.website_list_child_item_view, parent, false)
        }
        val itemData:WebsitesDataObject?=listWebsites[groupPos].children?.get(childPos)
        val tvName=rowView!!.findViewById<TextView>(R.id.tvItemName)
        val btnDelete=rowView.findViewById<View>(R.id.btnItemDelete)
            btnDelete.tag=itemData
        btnDelete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // The child's site_id is read from itemData when the click happens, which is the
                // item this row was last bound to.
                showDeleteDialog(view!!,itemData!!.site_id)
            }
        })

        // Shows an empty label when the child or its name is null.
        tvName.text= itemData?.name ?: ""
        rowView!!.findViewById<TextView>(R.id.tvURL).text= itemData?.url

        return rowView
    }

    /**
     * Buttons are ordered cancel then ok, so index 1 is the ok button; pressing cancel at index 0
     * leaves the data unchanged.
     */
    private fun showDeleteDialog(btnDelete: View, itemId:Int) {
        var cdata= CustomDialogData(
            CustomDialog.DIALOG_STYLE.CARD_TYPE_SIMPLE,
            R.drawable.ic_website_delete,"Delete","Confirm Delete",
            arrayOf(btnDelete.resources.getString(R.string.cancel),btnDelete.resources.getString(R.string.ok)))
        var customDialog=CustomDialog(btnDelete.context,cdata,object : CustomDialogButtonListener{
            override fun onButtonClick(buttonText: String, index: Int): Boolean {
                if(index==1){
                    financeWebsitesModel.delete(itemId)
                }
                return true
            }

            override fun onCloseClicked(): Boolean {
                return false
            }
        })
        customDialog.show()
    }

    /**
     * Inflates the input layout into a dialog, and onViewCreate then wires the close, paste and
     * save controls on that dialog.
     */
    private fun showAddItemDialog(anchorView: View, groupPos: Int) {
        CustomDialog(anchorView.context,R.layout.website_add_item_input,object :
            CustomDialogViewListener {
            override fun onViewCreate(dialog: Dialog?) {
                val btnSave=dialog!!.findViewById<View>(R.id.btnSave)
                dialog!!.findViewById<View>(R.id.cDialogCloseButton).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View?) {
                        dialog.dismiss()
                    }
                })
                val etURL=dialog!!.findViewById<EditText>(R.id.etURL)

                dialog!!.findViewById<View>(R.id.ivPaste).setOnClickListener(object :
                    View.OnClickListener {
                    override fun onClick(view: View?) {
                        val context = view!!.context
                        // Replaces whatever is in the URL field with the current clipboard text.
                        etURL.setText(StringUtils.getClipBoardString(context))
                    }
                })
                btnSave.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val title=dialog!!.findViewById<EditText>(R.id.etName).text.toString().trim()
                        val url=etURL.text.toString().trim()
                        // Both fields are trimmed first, so an input of only spaces counts as
                        // empty; the toast then appears and the dialog stays open for correction.
                        if(title.isNotEmpty()&&url.isNotEmpty()){
                            // listWebsites is read when save is clicked, so the parent is
                            // whichever group sits at groupPos at that moment.
                            val siteID=listWebsites[groupPos].site_id
                            financeWebsitesModel.addItem(title,url,"",siteID)
                            dialog!!.dismiss()
                        }else{
                            Toast.makeText(view!!.context,view!!.resources.getString(
                                R.string.emi_invalid_input),Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
        }).show()
    }

    /**Gets the number of children in the given group */
    override fun getChildrenCount(groupPos: Int): Int {
        // A group with a null children list reports 0 children, so it shows no child rows.
        return listWebsites[groupPos].children?.size ?: 0
    }

    override fun getGroup(groupPos: Int): Any {
        return listWebsites[groupPos]
    }

    /**Gets the number of groups.*/
    override fun getGroupCount(): Int {
        return listWebsites.size
    }

    /**Get a View that displays the given group*/
    override fun getGroupView(
        groupPos: Int,
        isExpanded: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        var rowView = convertView
        if (rowView == null) {
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            rowView = layoutInflater.inflate(R.layout.website_list_group_item_view, parent, false)
        }
        val groupData = listWebsites[groupPos]
        val tvGroupName=rowView!!.findViewById<TextView>(R.id.tvGroupName)
        val btnDelete=rowView.findViewById<View>(R.id.btnGroupDelete)
        val btnAddItem=rowView.findViewById<View>(R.id.btnAddItem)
        // The add and delete buttons are shown only while the group is expanded, which keeps
        // collapsed rows to the name and arrow.
        if(isExpanded){
            btnDelete.visibility=View.VISIBLE
            btnAddItem.visibility=View.VISIBLE
        }else{
            btnDelete.visibility=View.GONE
            btnAddItem.visibility=View.GONE
        }
        btnAddItem.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
              showAddItemDialog(view!!,groupPos)
            }
        })
        btnDelete.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // A group delete goes through the same confirmation and model.delete path as a
                // child delete, using the group's own site_id.
                showDeleteDialog(view!!,groupData.site_id)
            }
        })
        val ivArrow=rowView.findViewById<ImageView>(R.id.ivGroupArrowIndicator)
        tvGroupName!!.text = groupData.name
        if (isExpanded) ivArrow!!.setImageResource(R.drawable.ic_website_group_collapse)
        else ivArrow!!.setImageResource(R.drawable.ic_website_group_expand)
        return rowView
    }

    override fun getChildId(groupPos: Int, childPos: Int): Long {
        // Child IDs are positions within the group, so they change when items are added or
        // removed; this is consistent with hasStableIds returning false.
        return childPos.toLong()
    }

    /*  Gets the ID for the group */
    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    /* **Indicates whether the child and group IDs are stable across changes to the
     * underlying data.*/
    override fun hasStableIds(): Boolean {
        return false
    }
    /**
     * Every child row reports itself as selectable.
     */
    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

}
