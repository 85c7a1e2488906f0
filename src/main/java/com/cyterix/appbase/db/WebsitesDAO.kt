/*
 * Declares listing, child lookup by group id, insertion and deletion of website entries.
 */
package com.cyterix.appbase.db

interface WebsitesDAO {
    fun getGroups(): List<WebsitesDataObject>

    fun getChildren(groupId : Int): List<WebsitesDataObject>

    fun insert(websitesDataObject: WebsitesDataObject)

    fun delete(id: Int)
}
