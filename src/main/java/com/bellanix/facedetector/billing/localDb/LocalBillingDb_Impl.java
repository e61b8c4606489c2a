package com.bellanix.facedetector.billing.localDb;

import androidx.room.g0;
import androidx.room.q0;
import androidx.room.z;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Opens the billing database with three tables and hands out one DAO of each kind per instance.
 */
public final class LocalBillingDb_Impl extends LocalBillingDb {

  private volatile com.bellanix.facedetector.billing.localDb.AugmentedSkuDetailsDao augmentedSkuDetailsDao;
  
  private volatile PurchaseDao purchaseDao;

  /**
   * Holds the EntitlementDao, whose implementation class is PremiumCarDao_Impl.
   */
  private volatile com.bellanix.facedetector.billing.localDb.EntitlementDao premiumCarDao;

  @Override
  protected c.t.a.c_2 f(final z config) {
    final q0 _openCallback = new q0(config, new q0.a(1) {
      @Override
      public void a(final c.t.a.b_2 _db) {
        // sku is the primary key, so an INSERT OR REPLACE with an existing sku overwrites that
        // row; canPurchase holds 0 or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `AugmentedSkuDetails` (`canPurchase` INTEGER NOT NULL, `sku` TEXT NOT NULL, `type` TEXT, `price` TEXT, `title` TEXT, `description` TEXT, `originalJson` TEXT, PRIMARY KEY(`sku`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purchase_table` (`data` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        // id has no AUTOINCREMENT here, so rows keep whatever id the caller binds.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `premium_car` (`entitled` INTEGER NOT NULL, `id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This literal must stay identical to the first string passed after the callback below;
        // change both whenever a CREATE statement changes.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b12e0cb4069a75101c97c734621f3fc7')");
      }

      @Override
      public void b(final c.t.a.b_2 _db) {
        _db.execSQL("DROP TABLE IF EXISTS `AugmentedSkuDetails`");
        _db.execSQL("DROP TABLE IF EXISTS `purchase_table`");
        _db.execSQL("DROP TABLE IF EXISTS `premium_car`");
        // h may be null, in which case only the drops run.
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).b(_db);
          }
        }
      }

      @Override
      protected void c(final c.t.a.b_2 _db) {
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(final c.t.a.b_2 _db) {
        a_4 = _db;
        r(_db);
        if (h != null) {
          for (int _i = 0, _size = h.size(); _i < _size; _i++) {
            h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(final c.t.a.b_2 _db) {
      }

      @Override
      public void f(final c.t.a.b_2 _db) {
        androidx.room.y0.c_2.a(_db);
      }

      // Checks each table against its expected shape in turn and returns on the first mismatch, so
      // later tables go unchecked; the message carries both shapes.
      @Override
      protected q0.b_2 g(final c.t.a.b_2 _db) {
        // Last column argument marks the column as declared by the entity.
        final HashMap<String, androidx.room.y0.g_2.a> _columnsAugmentedSkuDetails = new HashMap<String, androidx.room.y0.g_2.a>(7);
        // The third argument is true exactly for the NOT NULL columns, and the fourth is the
        // primary-key position: 1 for sku, 0 for columns outside the key. Both must follow the
        // CREATE statement above or the check fails.
        _columnsAugmentedSkuDetails.put("canPurchase", new androidx.room.y0.g_2.a("canPurchase", "INTEGER", true, 0, null, 1));
        _columnsAugmentedSkuDetails.put("sku", new androidx.room.y0.g_2.a("sku", "TEXT", true, 1, null, 1));
        _columnsAugmentedSkuDetails.put("type", new androidx.room.y0.g_2.a("type", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("price", new androidx.room.y0.g_2.a("price", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("title", new androidx.room.y0.g_2.a("title", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("description", new androidx.room.y0.g_2.a("description", "TEXT", false, 0, null, 1));
        _columnsAugmentedSkuDetails.put("originalJson", new androidx.room.y0.g_2.a("originalJson", "TEXT", false, 0, null, 1));
        // No foreign keys or indices are expected; adding an index to the CREATE statement means
        // adding it here too.
        final HashSet<androidx.room.y0.g_2.b_2> _foreignKeysAugmentedSkuDetails = new HashSet<androidx.room.y0.g_2.b_2>(0);
        final HashSet<androidx.room.y0.g_2.d_2> _indicesAugmentedSkuDetails = new HashSet<androidx.room.y0.g_2.d_2>(0);
        final androidx.room.y0.g_2 _infoAugmentedSkuDetails = new androidx.room.y0.g_2("AugmentedSkuDetails", _columnsAugmentedSkuDetails, _foreignKeysAugmentedSkuDetails, _indicesAugmentedSkuDetails);
        final androidx.room.y0.g_2 _existingAugmentedSkuDetails = androidx.room.y0.g_2.a(_db, "AugmentedSkuDetails");
        if (! _infoAugmentedSkuDetails.equals(_existingAugmentedSkuDetails)) {
          return new q0.b_2(false, "AugmentedSkuDetails(com.bellanix.facedetector.billing.localDb.AugmentedSkuDetails).\n"
                  + " Expected:\n" + _infoAugmentedSkuDetails + "\n"
                  + " Found:\n" + _existingAugmentedSkuDetails);
        }
        final HashMap<String, androidx.room.y0.g_2.a> _columnsPurchaseTable = new HashMap<String, androidx.room.y0.g_2.a>(2);
        _columnsPurchaseTable.put("data", new androidx.room.y0.g_2.a("data", "TEXT", true, 0, null, 1));
        _columnsPurchaseTable.put("id", new androidx.room.y0.g_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.y0.g_2.b_2> _foreignKeysPurchaseTable = new HashSet<androidx.room.y0.g_2.b_2>(0);
        final HashSet<androidx.room.y0.g_2.d_2> _indicesPurchaseTable = new HashSet<androidx.room.y0.g_2.d_2>(0);
        final androidx.room.y0.g_2 _infoPurchaseTable = new androidx.room.y0.g_2("purchase_table", _columnsPurchaseTable, _foreignKeysPurchaseTable, _indicesPurchaseTable);
        final androidx.room.y0.g_2 _existingPurchaseTable = androidx.room.y0.g_2.a(_db, "purchase_table");
        if (! _infoPurchaseTable.equals(_existingPurchaseTable)) {
          return new q0.b_2(false, "purchase_table(com.bellanix.facedetector.billing.localDb.CachedPurchase).\n"
                  + " Expected:\n" + _infoPurchaseTable + "\n"
                  + " Found:\n" + _existingPurchaseTable);
        }
        final HashMap<String, androidx.room.y0.g_2.a> _columnsPremiumCar = new HashMap<String, androidx.room.y0.g_2.a>(2);
        _columnsPremiumCar.put("entitled", new androidx.room.y0.g_2.a("entitled", "INTEGER", true, 0, null, 1));
        _columnsPremiumCar.put("id", new androidx.room.y0.g_2.a("id", "INTEGER", true, 1, null, 1));
        final HashSet<androidx.room.y0.g_2.b_2> _foreignKeysPremiumCar = new HashSet<androidx.room.y0.g_2.b_2>(0);
        final HashSet<androidx.room.y0.g_2.d_2> _indicesPremiumCar = new HashSet<androidx.room.y0.g_2.d_2>(0);
        final androidx.room.y0.g_2 _infoPremiumCar = new androidx.room.y0.g_2("premium_car", _columnsPremiumCar, _foreignKeysPremiumCar, _indicesPremiumCar);
        final androidx.room.y0.g_2 _existingPremiumCar = androidx.room.y0.g_2.a(_db, "premium_car");
        if (! _infoPremiumCar.equals(_existingPremiumCar)) {
          return new q0.b_2(false, "premium_car(com.bellanix.facedetector.billing.localDb.PremiumCar).\n"
                  + " Expected:\n" + _infoPremiumCar + "\n"
                  + " Found:\n" + _existingPremiumCar);
        }
        // Reached only when all three tables match.
        return new q0.b_2(true, null);
      }
    }, "b12e0cb4069a75101c97c734621f3fc7", "3987ee9e81973992298d27bb76721f44");
    final c.t.a.c_2.b_2 _sqliteConfig = c.t.a.c_2.b_2.a(config.b).c(config.c).b(_openCallback).a();
    final c.t.a.c_2 _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  protected g0 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, and the name list must name the same three tables
    // created above.
    return new g0(this, _shadowTablesMap, _viewTables, "AugmentedSkuDetails","purchase_table","premium_car");
  }

  @Override
  public com.bellanix.facedetector.billing.localDb.AugmentedSkuDetailsDao getAugmentedSkuDetailsDao() {
    // The volatile read skips the lock once the DAO is set, and the second check inside the lock
    // stops two racing threads from each building an instance.
    if (augmentedSkuDetailsDao != null) {
      return augmentedSkuDetailsDao;
    } else {
      synchronized(this) {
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
          premiumCarDao = new PremiumCarDao_Impl(this);
        }
        return premiumCarDao;
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> l() {
    // Every DAO maps to an empty list, so no converters are registered.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PurchaseDao.class, PurchaseDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(com.bellanix.facedetector.billing.localDb.EntitlementDao.class, PremiumCarDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(com.bellanix.facedetector.billing.localDb.AugmentedSkuDetailsDao.class, AugmentedSkuDetailsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
