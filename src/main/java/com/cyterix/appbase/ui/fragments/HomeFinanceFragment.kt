/*
 * Shows either a finance news list or an expandable list of grouped websites in one screen,
 * switched by a radio group. Two activity-scoped view models expose LiveData, and the observers
 * pass each new list to the display methods, which build an adapter on the first delivery and
 * refresh it after that. Each model's fetch runs only the first time its radio option is chosen,
 * tracked by two flags. The floating button opens a dialog that adds a group, a tap on a website
 * opens its URL in a browser, and a long press copies the URL.
 */
package com.cyterix.appbase.ui.fragments

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.cyterix.appbase.R
import com.cyterix.appbase.data.FinanceNewsData
import com.cyterix.appbase.db.WebsitesDataObject
import com.cyterix.appbase.models.FinanceModel
import com.cyterix.appbase.models.FinanceWebsitesModel
import com.cyterix.appbase.ui.adapters.FinanceNewsList
import com.cyterix.appbase.ui.adapters.WebsitesExpandableAdapter
import com.cyterix.baseui.dialog.CustomInputDialog
import com.cyterix.common.utils.Navigator
import com.cyterix.common.utils.StringUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HomeFinanceFragment : Fragment() {

    private lateinit var financeModel: FinanceModel
    private var financeNewsAdapter: FinanceNewsList? = null

    private var websitesExpandableAdapter: WebsitesExpandableAdapter? = null
    private lateinit var financeWebsitesModel: FinanceWebsitesModel

    /**
     * These flags live on the fragment, not the view, so they survive view recreation and the
     * fetches are not repeated; the re-added observers get the models' latest values instead.
     */
    private var isWebsitesFetched: Boolean = false
    private var isNewsFetched: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fr_home_finance, container, false)
    }

    /**
     * The adapters belong to the lists of this view, so the next view builds its own.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        financeNewsAdapter = null
        websitesExpandableAdapter = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        init()
    }

    /**
     * Needs the view to exist, since requireView is called throughout, which holds because
     * onActivityCreated runs after onCreateView.
     */
    private fun init() {

        // Scoped to the activity, so the same model instances are returned to every new view of
        // this fragment and keep their data across view recreation.
        financeModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)
        )
            .get(FinanceModel::class.java)

        financeWebsitesModel = ViewModelProvider(
            requireActivity(),
            ViewModelProvider.AndroidViewModelFactory(context!!.applicationContext as Application)
        )
            .get(FinanceWebsitesModel::class.java)

        // Tied to the view lifecycle, so observers, and the work they post, are dropped when the
        // view is destroyed and re-added on the next init.
        financeModel.financeNewsDataLiveData.observe(
            viewLifecycleOwner,
            Observer<java.util.ArrayList<FinanceNewsData>> {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    displayNewsList(it)
                }
            })

        financeWebsitesModel.websiteListLiveData.observe(
            viewLifecycleOwner,
            Observer<ArrayList<WebsitesDataObject>> {
                viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
                    displayWebsiteList(it)
                }
            })

        requireView().findViewById<FloatingActionButton>(R.id.fabAddGroup).setOnClickListener {

            CustomInputDialog(context!!, arrayOf("Save"),
                "Add Group",
                "Enter group name",
                "",
                object : CustomInputDialog.CustomInputDialogListener {

                    override fun onButtonClick(inputText: String?, index: Int): Boolean {

                        // Null or empty names are ignored, but a name made only of spaces still
                        // passes this check.
                        if (!inputText.isNullOrEmpty()) {
                            financeWebsitesModel.addGroup(inputText)
                        }

                        return true
                    }

                    override fun onCloseClicked(): Boolean {

                        return true
                    }
                }).show()


        }

        initRadio()
    }

    private fun initRadio() {


        // The listener must be set before the default selection below, or that first check would
        // not trigger a fetch.
        requireView().findViewById<RadioGroup>(R.id.radioFinanceType).setOnCheckedChangeListener { _, id ->

            if (id == R.id.radioWebsites) {

                // Only the first switch to websites triggers a load; later switches just swap
                // which list is visible.
                if (!isWebsitesFetched) {
                    financeWebsitesModel.getWebsites()
                    isWebsitesFetched = true
                }

                requireView().findViewById<RecyclerView>(R.id.recyclerFinanceNews).visibility = View.GONE
                requireView().findViewById<ExpandableListView>(R.id.listWebsites).visibility = View.VISIBLE
                // The add-group button only makes sense for the website groups, so it is shown
                // with that list and hidden with the news list.
                requireView().findViewById<FloatingActionButton>(R.id.fabAddGroup).visibility = View.VISIBLE

            } else if (id == R.id.radioNews) {

                if (!isNewsFetched) {
                    financeModel.fetchNews()
                    isNewsFetched = true
                }


                requireView().findViewById<RecyclerView>(R.id.recyclerFinanceNews).visibility = View.VISIBLE
                requireView().findViewById<ExpandableListView>(R.id.listWebsites).visibility = View.GONE
                requireView().findViewById<FloatingActionButton>(R.id.fabAddGroup).visibility = View.GONE
            }
        }


        // Checking the websites option here fires the listener above, so the screen opens on the
        // website list and starts its first fetch.
        requireView().findViewById<RadioButton>(R.id.radioWebsites).isChecked = true


    }

    fun displayNewsList(newsList: ArrayList<FinanceNewsData>) {


        // The adapter is null on the first delivery and again after onDestroyView, so each new
        // view attaches a fresh adapter and layout manager to its own RecyclerView; later
        // deliveries hand the list to the existing adapter.
        if (financeNewsAdapter == null) {
            financeNewsAdapter = FinanceNewsList(newsList)

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerFinanceNews)
            recyclerView.layoutManager = LinearLayoutManager(context)

            recyclerView.adapter = financeNewsAdapter
        } else {

            financeNewsAdapter?.notifyDataSetChanged(newsList)
        }
    }

    fun displayWebsiteList(websiteList: ArrayList<WebsitesDataObject>) {
            
        // Same pattern as the news list: the first delivery for a view builds the adapter and
        // wires the click listeners once, and later deliveries go to refresh.
        if (websitesExpandableAdapter == null) {
            websitesExpandableAdapter = WebsitesExpandableAdapter(
                context!!,
                websiteList,
                financeWebsitesModel
            )
            val listWebsites = requireView().findViewById<ExpandableListView>(R.id.listWebsites)
            
            listWebsites.apply {
                setAdapter(websitesExpandableAdapter)

                // Returning true marks the child tap as handled; a null child opens nothing.
                setOnChildClickListener { _, _, groupPosition, childPosition, _ ->

                    val website = websitesExpandableAdapter!!.getChild(groupPosition, childPosition)
                    if (website != null) {
                        Navigator.launchBrowserIntent(context, website.url!!)
                    }

                    true
                }

                // Group and child indexes are read from the long-pressed row's id as a packed
                // position; only child rows are handled here.
                setOnItemLongClickListener { parent, view, position, id ->

                    val type: Int = ExpandableListView.getPackedPositionType(id)

                    if (type == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {

                        val group: Int = ExpandableListView.getPackedPositionGroup(id)
                        val child: Int = ExpandableListView.getPackedPositionChild(id)


                        val website = websitesExpandableAdapter!!.getChild(group, child)
                        if (website != null) {
                            StringUtils.copyToClipBoard(context!!, website.url, "Copied")
                            Toast.makeText(context!!, "URL Copied", Toast.LENGTH_SHORT).show()
                        }
                        return@setOnItemLongClickListener true
                    }
                    // A long press on a group row returns false, so it is left to the list's
                    // default handling.
                    return@setOnItemLongClickListener false
                }
            }

            
        } else {
            websitesExpandableAdapter?.refresh(websiteList)
        }
    }
}
