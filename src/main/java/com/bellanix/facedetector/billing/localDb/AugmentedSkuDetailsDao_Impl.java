/*
 * Room data access for the AugmentedSkuDetails table: stores SKU rows with a purchasable flag,
 * reads one row by SKU or all in-app rows as observable data, and sets the flag for one SKU. The
 * constructor builds an insert adapter and a shared update statement against the same
 * RoomDatabase, and each write runs inside a transaction on that database. cacheSkuDetails and
 * saveCanPurchase hand this object to default methods of the DAO interface and wrap the whole call
 * in one outer transaction. Reads map each cursor column to the matching constructor argument,
 * turning SQL NULL into Java null and the integer canPurchase into a boolean.
 */
package com.bellanix.facedetector.billing.localDb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AugmentedSkuDetailsDao_Impl implements AugmentedSkuDetailsDao {
  // Used by both adapters and by every transaction, query and LiveData built here.
  private final RoomDatabase database;

  // Compiled once and reused for each insert; OR REPLACE means a row whose sku already exists is
  // overwritten rather than failing.
  private final EntityInsertionAdapter<AugmentedSkuDetails> insertionAdapter;

  // One compiled statement shared across calls; updateCanPurchase takes it with acquire() and
  // hands it back with release() on each use.
  private final SharedSQLiteStatement updateAdapter;

  public AugmentedSkuDetailsDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<AugmentedSkuDetails>(database) {
      @Override
      public String createQuery() {
        // The placeholder order here fixes the bind indices below: 1 is canPurchase, 2 is sku, and
        // so on up to 7 for originalJson.
        return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, AugmentedSkuDetails value) {
        // SQLite has no boolean column type, so true is stored as 1 and false as 0; the reads
        // below turn any nonzero value back into true.
        stmt.bindLong(1, value.getCanPurchase() ? 1L : 0L);
        // Each nullable field is bound with bindNull when missing, so the column gets SQL NULL;
        // the table declares sku NOT NULL, so a row with a null sku fails the insert.
        if (value.getSku() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSku());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        if (value.getPrice() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPrice());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getOriginalJson() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOriginalJson());
        }
      }
    };
    this.updateAdapter = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // Changes only canPurchase; a sku with no matching row updates nothing and raises no
        // error.
        return "UPDATE AugmentedSkuDetails SET canPurchase = ? WHERE sku = ?";
      }
    };
  }

  @Override
  public void insertSkuDetails(AugmentedSkuDetails details) {
    // endTransaction() sits in finally so it runs even when the insert throws;
    // setTransactionSuccessful() is reached only after a successful insert.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(details);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public SkuDetails cacheSkuDetails(SkuDetails skuDetails) {
    database.beginTransaction();
    try {
      // The default method's own DAO calls all run between the beginTransaction() and
      // endTransaction() of this one bracket.
      SkuDetails result = AugmentedSkuDetailsDao.DefaultImpls.cacheSkuDetails(this, skuDetails);
      // Marked successful only after the default method returns, so if it throws, every write it
      // made is rolled back when the transaction ends.
      database.setTransactionSuccessful();
      return result;
    } finally {
      database.endTransaction();
    }
  }

  // Uses the same bracket as cacheSkuDetails, so the default method's writes commit together or
  // not at all.
  @Override
  public void saveCanPurchase(String sku, boolean canPurchase) {
    database.beginTransaction();
    try {
      AugmentedSkuDetailsDao.DefaultImpls.saveCanPurchase(this, sku, canPurchase);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void updateCanPurchase(String sku, boolean canPurchase) {
    database.assertNotSuspendingTransaction();
    // The statement is shared, so both arguments are rebound on every call; updateCanPurchase("x",
    // true) binds 1 and "x", giving SET canPurchase = 1 WHERE sku = 'x'.
    final androidx.sqlite.db.SupportSQLiteStatement _stmt = updateAdapter.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, canPurchase ? 1L : 0L);
    _argIndex = 2;
    // A null sku binds NULL, and since sku = NULL is never true in SQL, no row changes.
    if (sku == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, sku);
    }
    // Binding happens before the transaction opens; only the execute runs inside it.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // The statement is handed back even when executeUpdateDelete() throws.
      updateAdapter.release(_stmt);
    }
  }

  @Override
  public LiveData<List<AugmentedSkuDetails>> getAllSkuDetails() {
    // Only rows whose type is exactly 'inapp' are returned; rows of any other type stay stored but
    // never appear in this list.
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE type = 'inapp'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The LiveData reruns call() whenever the AugmentedSkuDetails table is invalidated by a write
    // through this database; false means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
      @Override
      public List<AugmentedSkuDetails> call() throws Exception {
        // false asks for no copy of the cursor and null passes no cancellation signal.
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          // Columns are looked up by name on each run, so SELECT * column order does not matter; a
          // missing column throws instead of reading the wrong field.
          final int _cursorIndexOfCanPurchase = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase");
          final int _cursorIndexOfSku = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
          final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
          final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfOriginalJson = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
          // Sized to the row count; an empty result gives an empty list, not null.
          final List<AugmentedSkuDetails> _result = new ArrayList<AugmentedSkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AugmentedSkuDetails _item;
            final boolean _tmpCanPurchase;
            _tmpCanPurchase = _cursor.getInt(_cursorIndexOfCanPurchase) != 0;
            final String _tmpSku;
            if (_cursor.isNull(_cursorIndexOfSku)) {
              _tmpSku = null;
            } else {
              _tmpSku = _cursor.getString(_cursorIndexOfSku);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final String _tmpPrice;
            if (_cursor.isNull(_cursorIndexOfPrice)) {
              _tmpPrice = null;
            } else {
              _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
            }
            final String _tmpTitle;
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null;
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            }
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final String _tmpOriginalJson;
            if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
              _tmpOriginalJson = null;
            } else {
              _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
            }
            // Arguments go in the constructor's order, which mirrors the column order of the
            // insert statement.
            _item = new AugmentedSkuDetails(_tmpCanPurchase,_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // call() reuses _statement on every run, so release() waits for finalize instead of following
      // a single query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public AugmentedSkuDetails getSkuDetails(String sku) {
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE sku = ?";
    // Acquired with room for one argument, matching the single placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sku == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sku);
    }
    // Unlike getAllSkuDetails, this runs the query at once on the calling thread.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfCanPurchase = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "canPurchase");
      final int _cursorIndexOfSku = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "sku");
      final int _cursorIndexOfType = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfPrice = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "price");
      final int _cursorIndexOfTitle = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfDescription = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfOriginalJson = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "originalJson");
      final AugmentedSkuDetails _result;
      // Only the first row is read; sku is the table's primary key, so at most one row can match.
      if(_cursor.moveToFirst()) {
        final boolean _tmpCanPurchase;
        _tmpCanPurchase = _cursor.getInt(_cursorIndexOfCanPurchase) != 0;
        final String _tmpSku;
        if (_cursor.isNull(_cursorIndexOfSku)) {
          _tmpSku = null;
        } else {
          _tmpSku = _cursor.getString(_cursorIndexOfSku);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpPrice;
        if (_cursor.isNull(_cursorIndexOfPrice)) {
          _tmpPrice = null;
        } else {
          _tmpPrice = _cursor.getString(_cursorIndexOfPrice);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final String _tmpOriginalJson;
        if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
          _tmpOriginalJson = null;
        } else {
          _tmpOriginalJson = _cursor.getString(_cursorIndexOfOriginalJson);
        }
        _result = new AugmentedSkuDetails(_tmpCanPurchase,_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
      } else {
        // No row for this sku, or a null sku, gives null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Here the statement serves one query, so release() runs right after the cursor closes.
      _statement.release();
    }
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
