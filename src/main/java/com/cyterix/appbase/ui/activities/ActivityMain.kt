/*
 * Builds the home screen, adds its two info fragments on first creation, and keeps the tab buttons
 * and the ViewPager page in step with HomeSelectedTabID. One observer turns the selected id into
 * the pager page and the buttons' selected state; taps, swipes and finance requests from
 * HomeMainModelView only call setSelectedButton. On each creation it also asks AppUpdateCheckModel
 * to check for an update, and when that check emits it shows a one-button prompt leading to the
 * market listing.
 */
package com.cyterix.appbase.ui.activities

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.cyterix.appbase.R
import com.cyterix.appbase.models.AppUpdateCheckModel
import com.cyterix.appbase.models.HomeSelectedTabID
import com.cyterix.appbase.ui.Constants
import com.cyterix.appbase.ui.HomeMainModelView
import com.cyterix.appbase.ui.fragments.HomeFragmentPagerAdapter
import com.cyterix.appbase.ui.fragments.HomeInfoFragment
import com.cyterix.appbase.ui.fragments.HomeInfoLoaderFragment
import com.cyterix.baseui.dialog.CustomDialog
import com.cyterix.baseui.dialog.CustomDialogButtonListener
import com.cyterix.baseui.dialog.CustomDialogData
import com.cyterix.common.utils.Navigator

/**
 * Home screen: the info tiles, the hidden price loader and a pager with the Main and Finance tabs.
 * The fragments share this activity's view models.
 */
class ActivityMain : AppBaseActivity() {

    /**
     * Set in onCreate before any listener that reads it is attached.
     */
    private lateinit var homeSelectedTabID: HomeSelectedTabID
    private lateinit var appUpdateCheckModel: AppUpdateCheckModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        setStatusBarColor(getColorFromRes(R.color.home_activity_title_bar))

        // Added once; after a re-creation the fragment manager restores them.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.homeInfoContainer, HomeInfoFragment())
                .add(R.id.homeInfoLoaderContainer, HomeInfoLoaderFragment())
                .commit()
        }

        val viewPager = findViewById<ViewPager>(R.id.homeViewPager)
        // With this behaviour only the page on screen is resumed; the other page's fragment stays
        // started.
        viewPager.adapter = HomeFragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)

        // The selected tab lives in HomeSelectedTabID; buttons, swipes and the finance link all
        // go through it.
        homeSelectedTabID = ViewModelProvider(this).get(HomeSelectedTabID::class.java)
        // Runs once the activity is started, with the current value, and again on every change.
        homeSelectedTabID.selectedItemID.observe(this, Observer { tabID ->
            val isFinance = tabID == Constants.FRAGMENT_HOME_FINANCE
            // Page 1 is Finance; any other tab id shows page 0.
            viewPager.currentItem = if (isFinance) 1 else 0
            findViewById<View>(R.id.btnTabHome).isSelected = !isFinance
            findViewById<View>(R.id.btnTabFinance).isSelected = isFinance
        })
        // Set only when empty, so a view model kept across re-creation keeps the tab that was
        // chosen.
        if (homeSelectedTabID.selectedItemID.value == null) {
            homeSelectedTabID.setSelectedButton(Constants.FRAGMENT_HOME_MAIN)
        }
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Page 1 maps to Finance and any other page to Main.
                homeSelectedTabID.setSelectedButton(if (position == 1) Constants.FRAGMENT_HOME_FINANCE else Constants.FRAGMENT_HOME_MAIN)
            }
        })
        findViewById<View>(R.id.btnTabHome).setOnClickListener {
            homeSelectedTabID.setSelectedButton(Constants.FRAGMENT_HOME_MAIN)
        }
        findViewById<View>(R.id.btnTabFinance).setOnClickListener {
            homeSelectedTabID.setSelectedButton(Constants.FRAGMENT_HOME_FINANCE)
        }

        // Both models below come from this factory and are scoped to this activity.
        val factory = ViewModelProvider.AndroidViewModelFactory(application)
        // Only a Finance page type switches tabs here; any other value is ignored.
        ViewModelProvider(this, factory).get(HomeMainModelView::class.java).pageTypeLiveData.observe(this, Observer { pageType ->
            if (pageType == Constants.FRAGMENT_HOME_FINANCE) {
                homeSelectedTabID.setSelectedButton(Constants.FRAGMENT_HOME_FINANCE)
            }
        })

        findViewById<View>(R.id.btnFeedback).setOnClickListener {
            ActivityFeedback.launch(this)
        }

        appUpdateCheckModel = ViewModelProvider(this, factory).get(AppUpdateCheckModel::class.java)
        // The emitted value is not read; each emission shows the prompt.
        appUpdateCheckModel.updateCheckLiveData.observe(this, Observer {
            showUpdateDialog()
        })
        // Runs on every onCreate, including re-creation after a configuration change.
        appUpdateCheckModel.checkForUpdate()
    }

    private fun showUpdateDialog() {
        // One button, so onButtonClick has a single case.
        val dialogData = CustomDialogData(
            CustomDialog.DIALOG_STYLE.CARD_TYPE_SIMPLE,
            R.drawable.ic_notification_icon,
            getString(R.string.screen_update_title),
            getString(R.string.screen_update_message),
            arrayOf(getString(R.string.screen_update_button))
        )
        CustomDialog(this, dialogData, object : CustomDialogButtonListener {
            override fun onButtonClick(buttonText: String, index: Int): Boolean {
                // Opens the market listing for this app's own package name.
                Navigator.launchMarket(this@ActivityMain, packageName)
                return true
            }

            // Back dismisses the prompt.
            override fun onCloseClicked(): Boolean {
                return true
            }
        }).show()
    }
}
