/*
 * Concrete AppDatabase that creates, validates and drops the User, EbookData and InitialData
 * tables and hands out one DAO object of each kind. createOpenHelper wires a RoomOpenHelper
 * delegate whose callbacks run when the SQLite file is created, opened or migrated. The column
 * definitions in createAllTables and the expectations in onValidateSchema must describe the same
 * schema, or opening an existing file fails validation. Each DAO getter builds its implementation
 * once and caches it in a volatile field shared by all callers. clearAllTables empties every table
 * in one transaction and then compacts the file.
 */
package com.calrario.market.Local;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile ensures that a DAO stored inside the synchronized block is fully visible to threads
  // that read the field on the unlocked fast path of the getter.
  private volatile UserDAO _userDAO;

  private volatile EbookDataDAO _ebookDataDAO;

  private volatile InitialDataDAO _initialDataDAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version 2 passed here must equal the @Database version. The two hash strings passed
    // after the delegate are what the helper compares with the one stored in the file to decide
    // whether the schema still matches.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Each column's type and NOT NULL flag must agree with its TableInfo.Column entry in
        // onValidateSchema; for example, id here is INTEGER NOT NULL and the sole primary key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`id` INTEGER NOT NULL, `Phone` TEXT NOT NULL, `Email` TEXT, `EmailApproved` INTEGER NOT NULL, `Name` TEXT, `DateCreated` TEXT, `Address` TEXT, `PostalCode` TEXT, `ErrorMsg` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `EbookData` (`productID` INTEGER NOT NULL, `SerialNumber` TEXT NOT NULL, `scode` TEXT NOT NULL, `IMEI` TEXT, `Title` TEXT NOT NULL, `File_IMG` TEXT, `ErrorMsg` TEXT, PRIMARY KEY(`productID`))");
        // The key is the REAL column LatestVersion, so two rows with the same LatestVersion value
        // occupy one key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `InitialData` (`LatestVersion` REAL NOT NULL, `LatestRunnableVersion` REAL NOT NULL, `ErrorMsg` TEXT, PRIMARY KEY(`LatestVersion`))");
        // room_master_table keeps a single row, id 42, and INSERT OR REPLACE overwrites it instead
        // of adding a second row, so later opens read one stored hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0f3614c4caefcd703fe47df2853c22cb')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // The tables are dropped first, and only then are registered callbacks told through
        // onDestructiveMigration, so they observe an empty schema.
        _db.execSQL("DROP TABLE IF EXISTS `User`");
        _db.execSQL("DROP TABLE IF EXISTS `EbookData`");
        _db.execSQL("DROP TABLE IF EXISTS `InitialData`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // This only notifies callbacks; the tables themselves were already made in
        // createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored and change tracking is set up before user callbacks run, so
        // any query a callback issues has tracking in place.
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
        // Removes any FTS sync triggers before migrating; none of the three tables here is an FTS
        // table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(
          SupportSQLiteDatabase _db) {
        // Builds the expected User schema. The Column arguments are name, type, not-null flag and
        // primary-key position (1 for the first key column, 0 for none), so id gives INTEGER, not
        // null, position 1.
        final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(9);
        _columnsUser.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("Phone", new TableInfo.Column("Phone", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("Email", new TableInfo.Column("Email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("EmailApproved", new TableInfo.Column("EmailApproved", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("Name", new TableInfo.Column("Name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("DateCreated", new TableInfo.Column("DateCreated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("Address", new TableInfo.Column("Address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("PostalCode", new TableInfo.Column("PostalCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUser.put("ErrorMsg", new TableInfo.Column("ErrorMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUser = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUser = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUser = new TableInfo("User", _columnsUser, _foreignKeysUser, _indicesUser);
        // TableInfo.read loads the table as it exists on disk, and equals compares columns,
        // foreign keys and indices. The first table that differs returns a failure holding both
        // descriptions, so later tables are not checked.
        final TableInfo _existingUser = TableInfo.read(_db, "User");
        if (! _infoUser.equals(_existingUser)) {
          return new RoomOpenHelper.ValidationResult(false, "User(com.calrario.market.Models.User).\n"
                  + " Expected:\n" + _infoUser + "\n"
                  + " Found:\n" + _existingUser);
        }
        final HashMap<String, TableInfo.Column> _columnsEbookData = new HashMap<String, TableInfo.Column>(7);
        _columnsEbookData.put("productID", new TableInfo.Column("productID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookData.put("SerialNumber", new TableInfo.Column("SerialNumber", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookData.put("scode", new TableInfo.Column("scode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookData.put("IMEI", new TableInfo.Column("IMEI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookData.put("Title", new TableInfo.Column("Title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookData.put("File_IMG", new TableInfo.Column("File_IMG", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEbookData.put("ErrorMsg", new TableInfo.Column("ErrorMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEbookData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEbookData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEbookData = new TableInfo("EbookData", _columnsEbookData, _foreignKeysEbookData, _indicesEbookData);
        final TableInfo _existingEbookData = TableInfo.read(_db, "EbookData");
        if (! _infoEbookData.equals(_existingEbookData)) {
          return new RoomOpenHelper.ValidationResult(false, "EbookData(com.calrario.market.Models.EbookData).\n"
                  + " Expected:\n" + _infoEbookData + "\n"
                  + " Found:\n" + _existingEbookData);
        }
        final HashMap<String, TableInfo.Column> _columnsInitialData = new HashMap<String, TableInfo.Column>(3);
        _columnsInitialData.put("LatestVersion", new TableInfo.Column("LatestVersion", "REAL", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInitialData.put("LatestRunnableVersion", new TableInfo.Column("LatestRunnableVersion", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInitialData.put("ErrorMsg", new TableInfo.Column("ErrorMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInitialData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInitialData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInitialData = new TableInfo("InitialData", _columnsInitialData, _foreignKeysInitialData, _indicesInitialData);
        final TableInfo _existingInitialData = TableInfo.read(_db, "InitialData");
        if (! _infoInitialData.equals(_existingInitialData)) {
          return new RoomOpenHelper.ValidationResult(false, "InitialData(com.calrario.market.Models.InitialData).\n"
                  + " Expected:\n" + _infoInitialData + "\n"
                  + " Found:\n" + _existingInitialData);
        }
        // Reached only when all three tables matched their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0f3614c4caefcd703fe47df2853c22cb", "94f26e73bac8733e9dcaeeca27e18c14");
    // The file name comes from the configuration, which carries the name passed to the database
    // builder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables or views, and the tracker watches
    // only the three listed tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "User","EbookData","InitialData");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls made on the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction, so either all tables are emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `User`");
      _db.execSQL("DELETE FROM `EbookData`");
      _db.execSQL("DELETE FROM `InitialData`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction commits only if setTransactionSuccessful was reached, so a failing DELETE
      // rolls back all three. The checkpoint then flushes the write-ahead log, and VACUUM, which
      // SQLite refuses inside a transaction, runs only when no outer transaction is still open.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public UserDAO userDAO() {
    // Double-checked locking: the unlocked read serves the common case, and the second null check
    // inside synchronized(this) stops two racing threads from each creating a DAO.
    if (_userDAO != null) {
      return _userDAO;
    } else {
      synchronized(this) {
        if(_userDAO == null) {
          _userDAO = new UserDAO_Impl(this);
        }
        return _userDAO;
      }
    }
  }

  @Override
  public EbookDataDAO ebookDataDAO() {
    if (_ebookDataDAO != null) {
      return _ebookDataDAO;
    } else {
      synchronized(this) {
        if(_ebookDataDAO == null) {
          _ebookDataDAO = new EbookDataDAO_Impl(this);
        }
        return _ebookDataDAO;
      }
    }
  }

  @Override
  public InitialDataDAO initialDataDAO() {
    if (_initialDataDAO != null) {
      return _initialDataDAO;
    } else {
      synchronized(this) {
        if(_initialDataDAO == null) {
          _initialDataDAO = new InitialDataDAO_Impl(this);
        }
        return _initialDataDAO;
      }
    }
  }
}
