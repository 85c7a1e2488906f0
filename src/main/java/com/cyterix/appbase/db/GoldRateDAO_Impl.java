/*
 * Changes and lists gold prices per city in tb_gold. Two UPDATE statements are compiled once: one
 * sets only the ct_22 and ct_24 columns, and the other sets the yesterday columns and the current
 * ones in a single write. Both run through execute, which binds its arguments in order, so each
 * public method must pass values in placeholder order with the city last. getAllCityRates reads
 * every row, with each price as a string.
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

/**
 * Room DAO for tb_gold; one instance per database, created lazily by AppRoomDatabase_Impl.
 * Updates only change existing rows; a city missing from the table is not inserted.
 */
public final class GoldRateDAO_Impl implements GoldRateDAO {
  private final RoomDatabase __db;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCityRates;

  private final SharedSQLiteStatement __preparedStmtOfUpdatePriceChange;

  public GoldRateDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfUpdateCityRates = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_gold SET ct_22 = ?, ct_24 = ? WHERE city = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdatePriceChange = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE tb_gold SET ct_22_yesterday = ?, ct_24_yesterday = ?, ct_22 = ?, ct_24 = ? WHERE city = ?";
        return _query;
      }
    };
  }

  @Override
  public void updateCityRates(String cityName, String carrot_22, String carrot_24) {
    // The city is bound last because WHERE city = ? is the third placeholder; updateCityRates("A",
    // "x", "y") binds x, y, then A.
    execute(__preparedStmtOfUpdateCityRates, carrot_22, carrot_24, cityName);
  }

  @Override
  public void updatePriceChange(String cityName, String carrot_22_yesterday,
      String carrot_24_yesterday, String carrot_22_today, String carrot_24_today) {
    // Binds yesterday 22, yesterday 24, today 22, today 24 and then the city, the five
    // placeholders in order.
    execute(__preparedStmtOfUpdatePriceChange, carrot_22_yesterday, carrot_24_yesterday,
        carrot_22_today, carrot_24_today, cityName);
  }

  /**
   * Binds the values in placeholder order and runs the statement in its own transaction.
   */
  private void execute(SharedSQLiteStatement prepared, String... values) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = prepared.acquire();
    // SQLite placeholders count from 1, so value i goes to index i + 1; a null value binds NULL.
    for (int _i = 0; _i < values.length; _i++) {
      EmiDAO_Impl.bindNullable(_stmt, _i + 1, values[_i]);
    }
    __db.beginTransaction();
    try {
      // The count of changed rows is not read.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even when the update throws.
      prepared.release(_stmt);
    }
  }

  @Override
  public List<GoldRateDataObject> getAllCityRates() {
    final String _sql = "SELECT city,ct_22,ct_24,ct_22_yesterday,ct_24_yesterday FROM tb_gold";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfCarrot22 = CursorUtil.getColumnIndexOrThrow(_cursor, "ct_22");
      final int _cursorIndexOfCarrot24 = CursorUtil.getColumnIndexOrThrow(_cursor, "ct_24");
      final int _cursorIndexOfPrice22Yesterday = CursorUtil.getColumnIndexOrThrow(_cursor, "ct_22_yesterday");
      final int _cursorIndexOfPrice24Yesterday = CursorUtil.getColumnIndexOrThrow(_cursor, "ct_24_yesterday");
      // Sized from the row count; an empty table gives an empty list.
      final List<GoldRateDataObject> _result = new ArrayList<GoldRateDataObject>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // Constructor arguments follow the SELECT order: city, ct_22, ct_24, then the two
        // yesterday columns.
        _result.add(new GoldRateDataObject(_cursor.getString(_cursorIndexOfCity),
            _cursor.getString(_cursorIndexOfCarrot22),
            _cursor.getString(_cursorIndexOfCarrot24),
            _cursor.getString(_cursorIndexOfPrice22Yesterday),
            _cursor.getString(_cursorIndexOfPrice24Yesterday)));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
