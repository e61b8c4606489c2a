/*
 * Room database implementation for three tables: SKU details, cached purchases and premium_car
 * entitlements. createOpenHelper builds the SQLite helper whose callback creates, drops, validates
 * and opens the schema at version 2, and stores an identity hash in room_master_table that later
 * opens check against. createInvalidationTracker watches the same three tables, so LiveData
 * queries in the DAOs rerun after writes. Each DAO getter builds its implementation once per
 * database instance with double-checked locking over a volatile field, and every later caller gets
 * that same object.
 */
package com.bellanix.facedetector.billing.localDb;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalBillingDb_Impl extends LocalBillingDb {

  /**
   * Volatile so that a DAO assigned under the lock is seen fully built by threads that read the
   * field without locking.
   */
  private volatile com.bellanix.facedetector.billing.localDb.AugmentedSkuDetailsDao augmentedSkuDetailsDao;
  
  private volatile PurchaseDao purchaseDao;

  /**
   * Holds the EntitlementDao, which the getter builds as a PremiumCarDao_Impl.
   */
  private volatile com.bellanix.facedetector.billing.localDb.EntitlementDao premiumCarDao;

  @Override
  protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // 2 is the schema version; Room compares it with the version stored in the file to decide
    // whether migrations must run.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // sku is the primary key and NOT NULL, so a null sku cannot be stored and a repeated sku
        // replaces the row under INSERT OR REPLACE.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
        // AUTOINCREMENT keeps ids rising, so an id is never reused even after rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // id is the key the entitlement DAO binds from each PurchaseStatus state value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_car` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash; later opens read it back and compare it with the hash
        // passed to RoomOpenHelper below, which catches a schema change made without a version
        // bump.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b12e0cb4069a75101c97c734621f3fc7')");
      }

      @Override
      public void dropAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // room_master_table is not dropped; when createAllTables runs again, its INSERT OR REPLACE
        // overwrites the identity row.
        _db.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_car`");
        // mCallbacks may be null, in which case only the drops run.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Forwards to any registered callbacks so they can act on a newly created database.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // The handle is stored and the invalidation tracker started on it before any callback sees
        // the open database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Clears any FTS sync triggers after migrating; none of the three tables here is an FTS
        // table.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
        // Last column argument marks the column as declared by the entity.
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsAugmentedSkuDetails = new HashMap<String, androidx.room.util.TableInfo.Column>(7);
        // The other arguments are name, type, NOT NULL, position in the primary key (0 for none)
        // and default value; canPurchase is expected NOT NULL and sku as key position 1, as in the
        // CREATE statement.
        _columnsAugmentedSkuDetails.put("canPurchase", new androidx.room.util.TableInfo.Column("canPurchase", "INTEGER", true, 0, null, 1));
        _columnsAugmentedSkuDetails.put("sku", new androidx.room.util.TableInfo.Column("sku", "TEXT", true, 1, null, 1));
        _columnsAugmentedSkuDetails.put("type", new androidx.room.util.TableInfo.Column("type", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("price", new androidx.room.util.TableInfo.Column("price", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("title", new androidx.room.util.TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("description", new androidx.room.util.TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("originalJson", new androidx.room.util.TableInfo.Column("originalJson", "TEXT", false, 0, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysAugmentedSkuDetails = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesAugmentedSkuDetails = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoAugmentedSkuDetails = new androidx.room.util.TableInfo("AugmentedSkuDetails", _columnsAugmentedSkuDetails, _foreignKeysAugmentedSkuDetails, _indicesAugmentedSkuDetails);
        // Reads the real layout of the table from the opened file; any difference in columns, keys
        // or indices fails validation with both layouts in the message.
        final androidx.room.util.TableInfo _existingAugmentedSkuDetails = androidx.room.util.TableInfo.read(_db, "AugmentedSkuDetails");
        // Returns at the first mismatch, so a failure message names only one table.
        if (! _infoAugmentedSkuDetails.equals(_existingAugmentedSkuDetails)) {
          return new RoomOpenHelper.ValidationResult(false, "AugmentedSkuDetails(com.bellanix.facedetector.billing.localDb.AugmentedSkuDetails).\n"
                  + " Expected:\n" + _infoAugmentedSkuDetails + "\n"
                  + " Found:\n" + _existingAugmentedSkuDetails);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPurchaseTable = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsPurchaseTable.put("data", new androidx.room.util.TableInfo.Column("data", "TEXT", true, 0, null, 1));
        _columnsPurchaseTable.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPurchaseTable = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPurchaseTable = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPurchaseTable = new androidx.room.util.TableInfo("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
        final androidx.room.util.TableInfo _existingPurchaseTable = androidx.room.util.TableInfo.read(_db, "purchase_table");
        if (! _infoPurchaseTable.equals(_existingPurchaseTable)) {
          return new RoomOpenHelper.ValidationResult(false, "purchase_table(com.bellanix.facedetector.billing.localDb.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchaseTable + "\n"
                  + " Found:\n" + _existingPurchaseTable);
        }
        final HashMap<String, androidx.room.util.TableInfo.Column> _columnsPremiumCar = new HashMap<String, androidx.room.util.TableInfo.Column>(2);
        _columnsPremiumCar.put("entitled", new androidx.room.util.TableInfo.Column("entitled", "INTEGER", true, 0, null, 1));
        _columnsPremiumCar.put("id", new androidx.room.util.TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysPremiumCar = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
        final HashSet<androidx.room.util.TableInfo.Index> _indicesPremiumCar = new HashSet<androidx.room.util.TableInfo.Index>(0);
        final androidx.room.util.TableInfo _infoPremiumCar = new androidx.room.util.TableInfo("premium_car", _columnsPremiumCar, _foreignKeysPremiumCar, _indicesPremiumCar);
        final androidx.room.util.TableInfo _existingPremiumCar = androidx.room.util.TableInfo.read(_db, "premium_car");
        if (! _infoPremiumCar.equals(_existingPremiumCar)) {
          return new RoomOpenHelper.ValidationResult(false, "premium_car(com.bellanix.facedetector.billing.localDb.PremiumCar).\n"
                  + " Expected:\n" + _infoPremiumCar + "\n"
                  + " Found:\n" + _existingPremiumCar);
        }
        // All three tables match their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "b12e0cb4069a75101c97c734621f3fc7", "3987ee9e81973992298d27bb76721f44");
    // The helper comes from the factory in the configuration, and the configured name picks the
    // database file.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty: there are no FTS shadow tables and no views, so only the three base
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These names must match the created tables exactly, or writes to a misnamed table would not
    // refresh its observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "AugmentedSkuDetails","purchase_table","premium_car");
  }

  // Empties the same three tables created above in one transaction; the WAL checkpoint always
  // runs afterwards, VACUUM only when no outer transaction is still open.
  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, because the
    // deletes and VACUUM block.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // DELETE keeps the tables, their schema and the identity row; only the data goes.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AugmentedSkuDetails`");
      _db.execSQL("DELETE FROM `purchase_table`");
      _db.execSQL("DELETE FROM `premium_car`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, hence the check.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public com.bellanix.facedetector.billing.localDb.AugmentedSkuDetailsDao getAugmentedSkuDetailsDao() {
    // Fast path with no locking once the DAO exists.
    if (augmentedSkuDetailsDao != null) {
      return augmentedSkuDetailsDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have built the DAO between the
        // first check and taking the lock.
        if(augmentedSkuDetailsDao == null) {
          augmentedSkuDetailsDao = new AugmentedSkuDetailsDao_Impl(this);
        }
        return augmentedSkuDetailsDao;
      }
    }
  }

  @Override
  public PurchaseDao getPurchaseDao() {
    if (purchaseDao != null) {
      return purchaseDao;
    } else {
      synchronized(this) {
        if(purchaseDao == null) {
          purchaseDao = new PurchaseDao_Impl(this);
        }
        return purchaseDao;
      }
    }
  }

  @Override
  public com.bellanix.facedetector.billing.localDb.EntitlementDao getEntitlementDao() {
    if (premiumCarDao != null) {
      return premiumCarDao;
    } else {
      synchronized(this) {
        if(premiumCarDao == null) {
          // The EntitlementDao getter builds a PremiumCarDao_Impl; the field name follows that
          // class rather than the interface.
          premiumCarDao = new PremiumCarDao_Impl(this);
        }
        return premiumCarDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Keyed by DAO interface, each mapped to the converter classes its implementation reports;
    // AugmentedSkuDetailsDao_Impl and PremiumCarDao_Impl both report empty lists.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(com.bellanix.facedetector.billing.localDb.EntitlementDao.class, PremiumCarDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(com.bellanix.facedetector.billing.localDb.AugmentedSkuDetailsDao.class, AugmentedSkuDetailsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
