/*
 * Exercises the Finance tab's expandable websites list: showing the shipped groups, opening and
 * copying a site's URL, adding and deleting groups and sites, and rejecting blank input. Before
 * each test, openWebsites calls CalculatorScreens.freshDatabase, starts a local server, opens the
 * tab and waits until the last shipped group is laid out. After each test, stopServer stops the
 * server. Every lookup goes through row, which sees only laid-out rows, so a group must be
 * expanded before its sites can be found or tapped. Dialogs are reached through
 * ShadowDialog.getLatestDialog, so each helper acts on whichever dialog was shown most recently.
 */
package com.cyterix.appbase

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyterix.appbase.db.WebsitesDataObject
import com.cyterix.appbase.ui.activities.ActivityMain
import localapi.LocalApiServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class FinanceWebsitesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The three groups, in display order, that the list shows before any test changes it.
     */
    private val shipped = listOf("Markets", "News", "Banking")
    private lateinit var server: LocalApiServer
    private lateinit var activity: ActivityMain
    private lateinit var root: View
    private lateinit var list: ExpandableListView

    @Before
    fun openWebsites() {
        CalculatorScreens.freshDatabase()
        server = startLocalServer(app)
        FinanceTab.open().let { activity = it.first; root = it.second }
        list = root.findViewById(R.id.listWebsites)
        // Banking is the last shipped group, so its row appearing means the whole list has loaded.
        FinanceTab.waitUntil("the groups") { row("Banking") != null }
    }

    @After
    fun stopServer() = server.stop()

    /**
     * Casts each group to WebsitesDataObject, so the adapter's groups must be of that type.
     */
    private fun groupNames() = list.expandableListAdapter.let { adapter ->
        (0 until adapter.groupCount).map { (adapter.getGroup(it) as WebsitesDataObject).name }
    }

    /** The group or site row on screen with this name. */
    private fun row(name: String): View? = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull {
        (it.findViewById<TextView>(R.id.tvGroupName) ?: it.findViewById(R.id.tvItemName)).text == name
    }

    private fun tap(name: String) {
        val view = row(name)!!
        // performItemClick needs the flat list position and id. On a group it toggles expansion,
        // and on a site it reaches the child click listener.
        val position = list.getPositionForView(view)
        list.performItemClick(view, position, list.getItemIdAtPosition(position))
        FinanceTab.idle()
    }

    /**
     * Looks the button up by its index in the dialog's button row, not by its text.
     */
    private fun dialogButton(dialog: Dialog, index: Int) =
        dialog.findViewById<LinearLayout>(R.id.baseui_dialog_buttons).getChildAt(index)

    private fun addGroup(name: String): Dialog {
        // Button 0 submits the typed name. The dialog is returned so callers can check whether it
        // closed.
        root.findViewById<View>(R.id.fabAddGroup).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.baseui_dialog_input).setText(name)
        dialogButton(dialog, 0).performClick()
        return dialog
    }

    private fun addSite(group: String, name: String, url: String): Dialog {
        // The add button sits on the group's own row, so that group must be on screen.
        row(group)!!.findViewById<View>(R.id.btnAddItem).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.etName).setText(name)
        dialog.findViewById<EditText>(R.id.etURL).setText(url)
        dialog.findViewById<View>(R.id.btnSave).performClick()
        return dialog
    }

    /** Presses a row's delete button and the confirmation's button at that index (0 Cancel, 1 OK). */
    private fun delete(name: String, deleteButton: Int, confirmIndex: Int) {
        row(name)!!.findViewById<View>(deleteButton).performClick()
        dialogButton(ShadowDialog.getLatestDialog(), confirmIndex).performClick()
    }

    @Test
    fun showsTheShippedSitesOpensOneAndCopiesItsUrl() {
        assertEquals(shipped, groupNames())
        tap("Markets")
        val nse = row("NSE India")!!
        assertNotNull(row("BSE India"))
        // A site outside the expanded group is not laid out, so row returns null for it.
        assertNull(row("Moneycontrol"))
        assertEquals("https://www.nseindia.com", nse.findViewById<TextView>(R.id.tvURL).text)

        tap("NSE India")
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.nseindia.com", intent.dataString)

        val position = list.getPositionForView(nse)
        // Calls the long-click listener directly. The true result means the long press was
        // consumed.
        assertTrue(list.onItemLongClickListener.onItemLongClick(list, nse, position, list.getItemIdAtPosition(position)))
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("https://www.nseindia.com", clip.getItemAt(0).text)
        assertEquals("URL Copied", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun addsAGroupAndASiteAndDeletesEach() {
        addGroup("Brokers")
        FinanceTab.waitUntil("the new group") { row("Brokers") != null }
        // A new group is appended after the shipped groups, not sorted among them.
        assertEquals(shipped + "Brokers", groupNames())

        tap("Brokers")
        // The URL is padded so that the tvURL assertion below shows it is trimmed before it is
        // stored.
        val dialog = addSite("Brokers", "Zerodha", " https://zerodha.com ")
        assertTrue(!dialog.isShowing)
        FinanceTab.waitUntil("the new site") { row("Zerodha") != null }
        assertEquals("https://zerodha.com", row("Zerodha")!!.findViewById<TextView>(R.id.tvURL).text)
        // Index 3 is Brokers, the fourth group after the three shipped ones.
        assertEquals(1, list.expandableListAdapter.getChildrenCount(3))

        delete("Zerodha", R.id.btnItemDelete, 1)
        FinanceTab.waitUntil("the site's removal") { row("Zerodha") == null }
        assertEquals(0, list.expandableListAdapter.getChildrenCount(3))

        delete("Brokers", R.id.btnGroupDelete, 1)
        FinanceTab.waitUntil("the group's removal") { row("Brokers") == null }
        assertEquals(shipped, groupNames())
    }

    @Test
    fun deletingEveryGroupEmptiesTheList() {
        // Each removal is awaited before the next delete, because row must see the refreshed list.
        for (group in shipped) {
            delete(group, R.id.btnGroupDelete, 1)
            FinanceTab.waitUntil("$group's removal") { row(group) == null }
        }
        assertEquals(emptyList<String>(), groupNames())
    }

    @Test
    fun blankNamesAndACancelledDeleteChangeNothing() {
        // A blank group name is expected to add no group, which the groupNames check at the end
        // confirms.
        addGroup("   ")
        tap("Markets")
        // A blank URL leaves the dialog open with the invalid-input toast.
        val dialog = addSite("Markets", "Blank", "   ")
        assertTrue(dialog.isShowing)
        assertEquals(app.getString(R.string.emi_invalid_input), ShadowToast.getTextOfLatestToast())
        // Dismissing it here makes the delete confirmation the latest dialog for the next step.
        dialog.dismiss()

        delete("NSE India", R.id.btnItemDelete, 0)
        // Nothing visible changes after a cancel, so the test idles for about 500 ms before
        // checking that the list stayed the same.
        repeat(25) { Thread.sleep(20); FinanceTab.idle() }
        assertEquals(shipped, groupNames())
        // Markets, at group index 0, still has both of its sites after the cancelled delete.
        assertEquals(2, list.expandableListAdapter.getChildrenCount(0))
        assertNotNull(row("NSE India"))
    }
}
