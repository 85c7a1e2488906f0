/*
 * Room DAO implementation for the currency table. One method updates a single currency's value
 * through a reusable prepared statement; the other reads every row, ordered by currency name, into
 * CurrencyDataObject instances. Both refuse to run inside a suspending transaction and release
 * their statement or cursor in finally blocks.
 */
package com.cyterix.appbase.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CurrencyDAO_Impl implements CurrencyDAO {
  private final RoomDatabase __db;

  /**
   * Statement compiled once and reused across calls; each acquire must be paired with a release so
   * the next call can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrencyValue;

  public CurrencyDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateCurrencyValue = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_currency SET value = ? WHERE currency_name = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateCurrencyValue(String currencyName, double currencyValue) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrencyValue.acquire();
    // Arguments bind in placeholder order, value first and then currency name. A null name binds
    // SQL NULL, which matches no row because currency_name = NULL is never true.
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, currencyValue);
    _argIndex = 2;
    if (currencyName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, currencyName);
    }
    // The update runs in its own transaction so Room's invalidation tracker is notified on commit;
    // an unknown currency name simply updates zero rows.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCurrencyValue.release(_stmt);
    }
  }

  @Override
  public List<CurrencyDataObject> getAllCurrencies() {
    final String _sql = "SELECT currency_name,currency_display_name,currency_symbol,icon,value FROM tb_currency order by currency_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCurrencyName = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_name");
      final int _cursorIndexOfCurrencyDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_display_name");
      final int _cursorIndexOfCurrencySymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "currency_symbol");
      final int _cursorIndexOfIcon = CursorUtil.getColumnIndexOrThrow(_cursor, "icon");
      final int _cursorIndexOfValue = CursorUtil.getColumnIndexOrThrow(_cursor, "value");
      // Capacity is sized from the row count; an empty table returns an empty list, not null.
      final List<CurrencyDataObject> _result = new ArrayList<CurrencyDataObject>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CurrencyDataObject _item;
        final String _tmpCurrencyName;
        _tmpCurrencyName = _cursor.getString(_cursorIndexOfCurrencyName);
        final String _tmpCurrencyDisplayName;
        _tmpCurrencyDisplayName = _cursor.getString(_cursorIndexOfCurrencyDisplayName);
        final String _tmpCurrencySymbol;
        _tmpCurrencySymbol = _cursor.getString(_cursorIndexOfCurrencySymbol);
        final String _tmpIcon;
        _tmpIcon = _cursor.getString(_cursorIndexOfIcon);
        final Double _tmpValue;
        // value is a nullable REAL, so isNull is checked first; getDouble alone would not
        // distinguish a NULL from a number.
        if (_cursor.isNull(_cursorIndexOfValue)) {
          _tmpValue = null;
        } else {
          _tmpValue = _cursor.getDouble(_cursorIndexOfValue);
        }
        _item = new CurrencyDataObject(_tmpCurrencyName,_tmpCurrencyDisplayName,_tmpCurrencySymbol,_tmpIcon,_tmpValue);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
