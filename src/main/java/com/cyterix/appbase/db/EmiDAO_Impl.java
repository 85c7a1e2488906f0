/*
 * Stores, deletes and lists loan rows in tb_emi. Each write runs in its own transaction on __db
 * and is kept only if setTransactionSuccessful is reached, so an exception from the statement
 * rolls the write back. The insertion adapter and the delete statement are built once in the
 * constructor and reused by every call. bindNullable is a package-level static here and is reused
 * by the fuel, gold and websites DAOs for their string columns.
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
 * Room DAO for tb_emi; one instance per database, created lazily by AppRoomDatabase_Impl.
 */
public final class EmiDAO_Impl implements EmiDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EmiDataObject> __insertionAdapterOfEmiDataObject;

  /**
   * One compiled DELETE shared across calls; each acquire must be paired with the release done in
   * delete's finally block.
   */
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  public EmiDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEmiDataObject = new EntityInsertionAdapter<EmiDataObject>(__db) {
      @Override
      public String createQuery() {
        // nullif turns id 0 into NULL, so a new loan gets the next id; an existing id replaces
        // its row.
        return "INSERT OR REPLACE INTO `tb_emi` (`item_id`,`principal`,`interest`,`tenure`,`start_date`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EmiDataObject value) {
        stmt.bindLong(1, value.getId());
        // The four loan fields are text columns; a null field is stored as SQL NULL rather than
        // failing.
        bindNullable(stmt, 2, value.getAmountPrincipal());
        bindNullable(stmt, 3, value.getInterestPercent());
        bindNullable(stmt, 4, value.getLoanTenure());
        bindNullable(stmt, 5, value.getStartDate());
      }
    };
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM tb_emi WHERE item_id = ?";
        return _query;
      }
    };
  }

  /**
   * Binds SQL NULL for a null value and text otherwise: null at index 2 binds NULL there, while
   * "5000" binds the string 5000.
   */
  static void bindNullable(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public long addUpdate(EmiDataObject emiDataObject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Returns the row id of the stored loan.
      long _result = __insertionAdapterOfEmiDataObject.insertAndReturnId(emiDataObject);
      // Without this mark, endTransaction rolls the insert back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      // An id that matches no row deletes nothing and raises no error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  @Override
  public List<EmiDataObject> getAll() {
    final String _sql = "SELECT item_id,principal,interest,tenure,start_date FROM tb_emi";
    // Pooled query with no arguments; it goes back to the pool through release in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
      final int _cursorIndexOfAmountPrincipal = CursorUtil.getColumnIndexOrThrow(_cursor, "principal");
      final int _cursorIndexOfInterestPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "interest");
      final int _cursorIndexOfLoanTenure = CursorUtil.getColumnIndexOrThrow(_cursor, "tenure");
      final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "start_date");
      // Sized from the cursor's row count; an empty table yields an empty list.
      final List<EmiDataObject> _result = new ArrayList<EmiDataObject>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Column values are read back as text, and a NULL column comes back as null.
        _result.add(new EmiDataObject(_cursor.getInt(_cursorIndexOfId),
            _cursor.getString(_cursorIndexOfAmountPrincipal),
            _cursor.getString(_cursorIndexOfInterestPercent),
            _cursor.getString(_cursorIndexOfLoanTenure),
            _cursor.getString(_cursorIndexOfStartDate)));
      }
      return _result;
    } finally {
      // The cursor is closed before the query object is returned to the pool.
      _cursor.close();
      _statement.release();
    }
  }
}
