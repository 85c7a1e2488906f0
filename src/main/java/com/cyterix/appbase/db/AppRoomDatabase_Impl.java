/*
 * Room database implementation that creates, validates and opens a six-table SQLite schema and
 * hands out one lazily built DAO per data group. createOpenHelper wraps a RoomOpenHelper delegate
 * whose callbacks build the tables on first creation, drop them on destructive migration, and
 * compare the on-disk schema with the expected one. The invalidation tracker watches the same six
 * tables so observers learn of writes. clearAllTables empties every table in one transaction off
 * the main thread, then compacts the file. Each DAO getter caches its instance in a volatile field
 * shared across threads.
 */
package com.cyterix.appbase.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppRoomDatabase_Impl extends AppRoomDatabase {
  /**
   * Cached DAO instances, volatile so that a value written inside a getter's synchronized block is
   * visible to threads that read it without locking.
   */
  private volatile CurrencyDAO _currencyDAO;

  private volatile GoldRateDAO _goldRateDAO;

  private volatile FuelDAO _fuelDAO;

  private volatile WebsitesDAO _websitesDAO;

  private volatile EmiDAO _emiDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version; the two strings after the delegate are
    // the identity hash and legacy hash that RoomOpenHelper checks against room_master_table to
    // detect schema changes.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Runs only when the database file is first created; IF NOT EXISTS makes each statement
        // harmless if the table is already there. Every table has a single primary key: text for
        // the lookup tables and an autoincrementing integer for websites and emi.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_currency` (`currency_name` TEXT NOT NULL, `currency_display_name` TEXT, `currency_symbol` TEXT, `icon` TEXT, `value` REAL, PRIMARY KEY(`currency_name`))");
        // Gold and fuel tables keep today's and yesterday's figures as TEXT, keyed by city.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_gold` (`city` TEXT NOT NULL, `ct_22` TEXT, `ct_24` TEXT, `ct_22_yesterday` TEXT, `ct_24_yesterday` TEXT, PRIMARY KEY(`city`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_fuel_diesel` (`city_name` TEXT NOT NULL, `today` TEXT, `yesterday` TEXT, PRIMARY KEY(`city_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_fuel_petrol` (`city_name` TEXT NOT NULL, `today` TEXT, `yesterday` TEXT, PRIMARY KEY(`city_name`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_finance_websites` (`site_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `site_name` TEXT, `url` TEXT, `description` TEXT, `group_id` INTEGER)");
        // Emi rows store principal, interest, tenure and start date as TEXT, so any numeric
        // parsing is left to whatever reads them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `tb_emi` (`item_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `principal` TEXT, `interest` TEXT, `tenure` TEXT, `start_date` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Writes the schema identity hash as the single row with id 42, replacing any earlier row,
        // so later opens can tell whether the schema still matches.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '935bae5ad039d035fef852f744e0ee66')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for destructive migration: removes all six entity tables, then notifies each
        // registered callback so it can react to the lost data.
        _db.execSQL("DROP TABLE IF EXISTS `tb_currency`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_gold`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_fuel_diesel`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_fuel_petrol`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_finance_websites`");
        _db.execSQL("DROP TABLE IF EXISTS `tb_emi`");
        // mCallbacks is null when no callbacks were registered, so it is checked before looping.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored and the invalidation tracker initialised before user
        // callbacks run, so callbacks that query or observe tables find them ready.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected TableInfo for each table and compares it with what TableInfo.read
        // finds on disk. Tables are checked in declaration order, and the first mismatch returns a
        // failed result naming that table, so a later mismatch is reported only once earlier ones
        // pass.
        final HashMap<String, TableInfo.Column> _columnsTbCurrency = new HashMap<String, TableInfo.Column>(5);
        // Column arguments are name, declared type, not-null flag, position in the primary key (1
        // for the key column, 0 otherwise), default value and origin; for currency_name this means
        // TEXT NOT NULL and the sole key column.
        _columnsTbCurrency.put("currency_name", new TableInfo.Column("currency_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCurrency.put("currency_display_name", new TableInfo.Column("currency_display_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCurrency.put("currency_symbol", new TableInfo.Column("currency_symbol", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCurrency.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbCurrency.put("value", new TableInfo.Column("value", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbCurrency = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbCurrency = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbCurrency = new TableInfo("tb_currency", _columnsTbCurrency, _foreignKeysTbCurrency, _indicesTbCurrency);
        final TableInfo _existingTbCurrency = TableInfo.read(_db, "tb_currency");
        // Equality covers columns, foreign keys and indices, so any added, dropped or retyped
        // column on disk fails validation.
        if (!_infoTbCurrency.equals(_existingTbCurrency)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_currency(com.cyterix.appbase.db.CurrencyDataObject).\n"
                  + " Expected:\n" + _infoTbCurrency + "\n"
                  + " Found:\n" + _existingTbCurrency);
        }
        final HashMap<String, TableInfo.Column> _columnsTbGold = new HashMap<String, TableInfo.Column>(5);
        _columnsTbGold.put("city", new TableInfo.Column("city", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbGold.put("ct_22", new TableInfo.Column("ct_22", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbGold.put("ct_24", new TableInfo.Column("ct_24", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbGold.put("ct_22_yesterday", new TableInfo.Column("ct_22_yesterday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbGold.put("ct_24_yesterday", new TableInfo.Column("ct_24_yesterday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbGold = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbGold = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbGold = new TableInfo("tb_gold", _columnsTbGold, _foreignKeysTbGold, _indicesTbGold);
        final TableInfo _existingTbGold = TableInfo.read(_db, "tb_gold");
        if (!_infoTbGold.equals(_existingTbGold)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_gold(com.cyterix.appbase.db.GoldRateDataObject).\n"
                  + " Expected:\n" + _infoTbGold + "\n"
                  + " Found:\n" + _existingTbGold);
        }
        final HashMap<String, TableInfo.Column> _columnsTbFuelDiesel = new HashMap<String, TableInfo.Column>(3);
        _columnsTbFuelDiesel.put("city_name", new TableInfo.Column("city_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFuelDiesel.put("today", new TableInfo.Column("today", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFuelDiesel.put("yesterday", new TableInfo.Column("yesterday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbFuelDiesel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbFuelDiesel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbFuelDiesel = new TableInfo("tb_fuel_diesel", _columnsTbFuelDiesel, _foreignKeysTbFuelDiesel, _indicesTbFuelDiesel);
        final TableInfo _existingTbFuelDiesel = TableInfo.read(_db, "tb_fuel_diesel");
        if (!_infoTbFuelDiesel.equals(_existingTbFuelDiesel)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_fuel_diesel(com.cyterix.appbase.db.FuelDieselDataObject).\n"
                  + " Expected:\n" + _infoTbFuelDiesel + "\n"
                  + " Found:\n" + _existingTbFuelDiesel);
        }
        final HashMap<String, TableInfo.Column> _columnsTbFuelPetrol = new HashMap<String, TableInfo.Column>(3);
        _columnsTbFuelPetrol.put("city_name", new TableInfo.Column("city_name", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFuelPetrol.put("today", new TableInfo.Column("today", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFuelPetrol.put("yesterday", new TableInfo.Column("yesterday", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbFuelPetrol = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbFuelPetrol = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbFuelPetrol = new TableInfo("tb_fuel_petrol", _columnsTbFuelPetrol, _foreignKeysTbFuelPetrol, _indicesTbFuelPetrol);
        final TableInfo _existingTbFuelPetrol = TableInfo.read(_db, "tb_fuel_petrol");
        if (!_infoTbFuelPetrol.equals(_existingTbFuelPetrol)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_fuel_petrol(com.cyterix.appbase.db.FuelPetrolDataObject).\n"
                  + " Expected:\n" + _infoTbFuelPetrol + "\n"
                  + " Found:\n" + _existingTbFuelPetrol);
        }
        final HashMap<String, TableInfo.Column> _columnsTbFinanceWebsites = new HashMap<String, TableInfo.Column>(5);
        // site_id is INTEGER, not-null and key position 1, matching the AUTOINCREMENT primary key
        // created above.
        _columnsTbFinanceWebsites.put("site_id", new TableInfo.Column("site_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFinanceWebsites.put("site_name", new TableInfo.Column("site_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFinanceWebsites.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFinanceWebsites.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbFinanceWebsites.put("group_id", new TableInfo.Column("group_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbFinanceWebsites = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbFinanceWebsites = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbFinanceWebsites = new TableInfo("tb_finance_websites", _columnsTbFinanceWebsites, _foreignKeysTbFinanceWebsites, _indicesTbFinanceWebsites);
        final TableInfo _existingTbFinanceWebsites = TableInfo.read(_db, "tb_finance_websites");
        if (!_infoTbFinanceWebsites.equals(_existingTbFinanceWebsites)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_finance_websites(com.cyterix.appbase.db.WebsitesDataObject).\n"
                  + " Expected:\n" + _infoTbFinanceWebsites + "\n"
                  + " Found:\n" + _existingTbFinanceWebsites);
        }
        final HashMap<String, TableInfo.Column> _columnsTbEmi = new HashMap<String, TableInfo.Column>(5);
        _columnsTbEmi.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbEmi.put("principal", new TableInfo.Column("principal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbEmi.put("interest", new TableInfo.Column("interest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbEmi.put("tenure", new TableInfo.Column("tenure", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTbEmi.put("start_date", new TableInfo.Column("start_date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTbEmi = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTbEmi = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTbEmi = new TableInfo("tb_emi", _columnsTbEmi, _foreignKeysTbEmi, _indicesTbEmi);
        final TableInfo _existingTbEmi = TableInfo.read(_db, "tb_emi");
        if (!_infoTbEmi.equals(_existingTbEmi)) {
          return new RoomOpenHelper.ValidationResult(false, "tb_emi(com.cyterix.appbase.db.EmiDataObject).\n"
                  + " Expected:\n" + _infoTbEmi + "\n"
                  + " Found:\n" + _existingTbEmi);
        }
        // Reached only when all six tables match; the null message means there is no error to
        // report.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "935bae5ad039d035fef852f744e0ee66", "fd5985f205cad948672e0988e6d0f466");
    // Passes the configured database name and the open callback to the SQLite helper factory from
    // the configuration; the helper calls back into the delegate when the database is created,
    // upgraded or opened.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table has an FTS shadow table and no views are declared; the
    // six names listed are the tables whose writes trigger observer notifications.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "tb_currency","tb_gold","tb_fuel_diesel","tb_fuel_petrol","tb_finance_websites","tb_emi");
  }

  @Override
  public void clearAllTables() {
    // Deleting every row blocks on the database, so this fails when called on the main thread
    // unless main-thread queries were allowed.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six DELETEs run in one transaction, so either every table is emptied or, on failure,
      // none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `tb_currency`");
      _db.execSQL("DELETE FROM `tb_gold`");
      _db.execSQL("DELETE FROM `tb_fuel_diesel`");
      _db.execSQL("DELETE FROM `tb_fuel_petrol`");
      _db.execSQL("DELETE FROM `tb_finance_websites`");
      _db.execSQL("DELETE FROM `tb_emi`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves pending changes into the main file
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so it is skipped while
      // the caller still holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CurrencyDAO currencyDAO() {
    // Double-checked locking: the unlocked read serves the common case, and the second null check
    // inside the lock ensures only one CurrencyDAO_Impl is built even if two threads race here.
    if (_currencyDAO != null) {
      return _currencyDAO;
    } else {
      synchronized(this) {
        if(_currencyDAO == null) {
          _currencyDAO = new CurrencyDAO_Impl(this);
        }
        return _currencyDAO;
      }
    }
  }

  @Override
  public GoldRateDAO goldRateDAO() {
    // Same lazy, locked creation as currencyDAO, for the gold rate DAO.
    if (_goldRateDAO != null) {
      return _goldRateDAO;
    } else {
      synchronized(this) {
        if(_goldRateDAO == null) {
          _goldRateDAO = new GoldRateDAO_Impl(this);
        }
        return _goldRateDAO;
      }
    }
  }

  @Override
  public FuelDAO getFuelDAO() {
    // Same lazy, locked creation pattern.
    if (_fuelDAO != null) {
      return _fuelDAO;
    } else {
      synchronized(this) {
        if(_fuelDAO == null) {
          _fuelDAO = new FuelDAO_Impl(this);
        }
        return _fuelDAO;
      }
    }
  }

  @Override
  public WebsitesDAO getWebsitesDAO() {
    // Same lazy, locked creation pattern.
    if (_websitesDAO != null) {
      return _websitesDAO;
    } else {
      synchronized(this) {
        if(_websitesDAO == null) {
          _websitesDAO = new WebsitesDAO_Impl(this);
        }
        return _websitesDAO;
      }
    }
  }

  @Override
  public EmiDAO getEmiDAO() {
    // Same lazy, locked creation pattern.
    if (_emiDAO != null) {
      return _emiDAO;
    } else {
      synchronized(this) {
        if(_emiDAO == null) {
          _emiDAO = new EmiDAO_Impl(this);
        }
        return _emiDAO;
      }
    }
  }
}
