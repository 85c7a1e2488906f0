/*
 * Saves and reads today's and yesterday's petrol and diesel prices per city, in two tables with
 * the same three columns. Each update is an INSERT OR REPLACE, so a row that clashes with an
 * existing key replaces that row instead of failing. Both getters go through the private query
 * helper, which returns plain string triples that each getter wraps in its own data type. String
 * binding reuses EmiDAO_Impl.bindNullable, so a null field is stored as NULL.
 */
package com.cyterix.appbase.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for tb_fuel_petrol and tb_fuel_diesel; one instance per database, created lazily by
 * AppRoomDatabase_Impl.
 */
public final class FuelDAO_Impl implements FuelDAO {
  private final RoomDatabase __db;

  /**
   * The two adapters differ only in the table they write to.
   */
  private final EntityInsertionAdapter<FuelPetrolDataObject> __insertionAdapterOfFuelPetrolDataObject;

  private final EntityInsertionAdapter<FuelDieselDataObject> __insertionAdapterOfFuelDieselDataObject;

  public FuelDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFuelPetrolDataObject = new EntityInsertionAdapter<FuelPetrolDataObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_fuel_petrol` (`city_name`,`today`,`yesterday`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FuelPetrolDataObject value) {
        // Placeholder order is city_name, today, yesterday, matching the column list above.
        EmiDAO_Impl.bindNullable(stmt, 1, value.getCity());
        EmiDAO_Impl.bindNullable(stmt, 2, value.getToday());
        EmiDAO_Impl.bindNullable(stmt, 3, value.getYesterday());
      }
    };
    this.__insertionAdapterOfFuelDieselDataObject = new EntityInsertionAdapter<FuelDieselDataObject>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `tb_fuel_diesel` (`city_name`,`today`,`yesterday`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FuelDieselDataObject value) {
        EmiDAO_Impl.bindNullable(stmt, 1, value.getCity());
        EmiDAO_Impl.bindNullable(stmt, 2, value.getToday());
        EmiDAO_Impl.bindNullable(stmt, 3, value.getYesterday());
      }
    };
  }

  @Override
  public void updatePetrol(FuelPetrolDataObject petrolDataObject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insert discards the row id, unlike EmiDAO_Impl.addUpdate.
      __insertionAdapterOfFuelPetrolDataObject.insert(petrolDataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateDiesel(FuelDieselDataObject dieselDataObject) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfFuelDieselDataObject.insert(dieselDataObject);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FuelPetrolDataObject> getPetrolValues() {
    final List<FuelPetrolDataObject> _result = new ArrayList<FuelPetrolDataObject>();
    // Each row is {city_name, today, yesterday}, the order of the SELECT in query.
    for (String[] _row : query("tb_fuel_petrol")) {
      _result.add(new FuelPetrolDataObject(_row[0], _row[1], _row[2]));
    }
    return _result;
  }

  @Override
  public List<FuelDieselDataObject> getDieselValues() {
    final List<FuelDieselDataObject> _result = new ArrayList<FuelDieselDataObject>();
    for (String[] _row : query("tb_fuel_diesel")) {
      _result.add(new FuelDieselDataObject(_row[0], _row[1], _row[2]));
    }
    return _result;
  }

  /**
   * Reads city_name, today and yesterday of every row of one of the two fuel tables, whose
   * name comes from this class only.
   */
  private List<String[]> query(String table) {
    // A table name cannot be a bound parameter, so it is joined into the SQL text; the cursor
    // indices below are still looked up by column name.
    final String _sql = "SELECT city_name,today,yesterday FROM " + table;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfToday = CursorUtil.getColumnIndexOrThrow(_cursor, "today");
      final int _cursorIndexOfYesterday = CursorUtil.getColumnIndexOrThrow(_cursor, "yesterday");
      // Sized from the row count; an empty table gives an empty list.
      final List<String[]> _result = new ArrayList<String[]>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A NULL column comes back as a null entry in the array.
        _result.add(new String[] {_cursor.getString(_cursorIndexOfCity),
            _cursor.getString(_cursorIndexOfToday), _cursor.getString(_cursorIndexOfYesterday)});
      }
      return _result;
    } finally {
      // Closed before release, so the pooled query is not returned while the cursor is still open.
      _cursor.close();
      _statement.release();
    }
  }
}
