/*
 * Adds, removes and lists rows of tb_finance_websites, a single table that holds both groups and
 * their sites. Inserts use INSERT OR ABORT, so a row whose key clashes makes the insert throw
 * rather than replace the stored one. Both list methods run one query filtered by group_id:
 * getGroups passes -1, and getChildren passes a group's site_id to get its sites. A delete removes
 * the one row with the given site_id.
 */
package com.cyterix.appbase.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * WebsitesDAO over tb_finance_websites; one instance per database, created lazily by
 * AppRoomDatabase_Impl. A group is a row whose group_id is -1; a site's group_id is its group's
 * site_id.
 */
public final class WebsitesDAO_Impl implements WebsitesDAO {
  private static final int GROUP_ID_NONE = -1;

  private final RoomDatabase __db;

  private final EntityInsertionAdapter<WebsitesDataObject> __insertionAdapterOfWebsitesDataObject;

  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public WebsitesDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfWebsitesDataObject = new EntityInsertionAdapter<WebsitesDataObject>(__db) {
      @Override
      public String createQuery() {
        // nullif turns site_id 0 into NULL, so a new row gets the next id.
        return "INSERT OR ABORT INTO `tb_finance_websites` (`site_id`,`site_name`,`url`,`description`,`group_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, WebsitesDataObject value) {
        stmt.bindLong(1, value.getSite_id());
        EmiDAO_Impl.bindNullable(stmt, 2, value.getName());
        EmiDAO_Impl.bindNullable(stmt, 3, value.getUrl());
        EmiDAO_Impl.bindNullable(stmt, 4, value.getDescription());
        // group_id is a nullable Integer; a row saved with null matches neither list query,
        // because group_id = ? is never true for NULL.
        if (value.getGroupId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getGroupId());
        }
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_finance_websites WHERE site_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(WebsitesDataObject websitesDataObject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // On a key clash the insert throws, and the transaction ends without being marked
      // successful, so nothing is written.
      __insertionAdapterOfWebsitesDataObject.insert(websitesDataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    // The statement is acquired and bound before the transaction and released in finally, even if
    // the delete throws.
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // A site_id with no row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<WebsitesDataObject> getGroups() {
    // Groups are the rows whose parent id is -1, so they come from the same query as children.
    return getChildren(GROUP_ID_NONE);
  }

  @Override
  public List<WebsitesDataObject> getChildren(int groupId) {
    // Ordered by id, so rows keep the order they were added in.
    final String _sql = "SELECT site_id,site_name,url,description,group_id FROM tb_finance_websites WHERE group_id = ? ORDER BY site_id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The query's one argument; the query is released along with the cursor in finally.
    _statement.bindLong(1, groupId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfSiteId = CursorUtil.getColumnIndexOrThrow(_cursor, "site_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "site_name");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
      // Sized from the row count; a group with no sites gives an empty list.
      final List<WebsitesDataObject> _result = new ArrayList<WebsitesDataObject>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Integer _tmpGroupId;
        // Checked first so that a stored NULL stays null instead of being read as a number.
        if (_cursor.isNull(_cursorIndexOfGroupId)) {
          _tmpGroupId = null;
        } else {
          _tmpGroupId = _cursor.getInt(_cursorIndexOfGroupId);
        }
        // Arguments follow the SELECT order: site_id, site_name, url, description, group_id.
        _result.add(new WebsitesDataObject(_cursor.getInt(_cursorIndexOfSiteId),
            _cursor.getString(_cursorIndexOfName), _cursor.getString(_cursorIndexOfUrl),
            _cursor.getString(_cursorIndexOfDescription), _tmpGroupId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
