package com.bellanix.facedetector.billing.localDb;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Backs purchase_table, storing each Purchase in data as "originalJson|signature" through
 * PurchaseConverter; id is left to AUTOINCREMENT.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PurchaseDao_Impl implements PurchaseDao {
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Purchase> insertionAdapter;

  private final PurchaseConverter purchaseConverter = new PurchaseConverter();

  public PurchaseDao_Impl(RoomDatabase database) {
    this.database = database;
    // One adapter serves every insert method, so all of them store the same single-column form.
    this.insertionAdapter = new EntityInsertionAdapter<Purchase>(database) {
      @Override
      public String createQuery() {
        // Only data is bound, so every insert gets a fresh id and never replaces a row.
        return "INSERT OR REPLACE INTO `purchase_table` (`data`) VALUES (?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, Purchase value) {
        stmt.bindString(1, purchaseConverter.serialize(value));
      }
    };
  }

  @Override
  public void insertPurchase(Purchase purchase) {
    // This is Room's check that this blocking call is not made inside a coroutine transaction.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertionAdapter.insert(purchase);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertPurchaseHolder(PurchaseHolder purchase) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Only the wrapped Purchase is stored; sku, purchaseToken and state are rebuilt from it on read.
      insertionAdapter.insert(purchase.getPurchase());
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertPurchases(Purchase... purchases) {
    // Every insert the default method makes runs inside this one beginTransaction() and
    // endTransaction() bracket.
    database.beginTransaction();
    try {
      PurchaseDao.DefaultImpls.insertPurchases(this, purchases);
      database.setTransactionSuccessful();
    } finally {
      // If an insert throws, setTransactionSuccessful is skipped, so ending here rolls back every
      // insert from this call.
      database.endTransaction();
    }
  }

  @Override
  public List<PurchaseHolder> getPurchases() {
    // Rows come back in table order; an empty table gives an empty list.
    final String _sql = "SELECT * FROM purchase_table";
    // The query has no arguments, hence 0. The statement is pooled and goes back in the finally
    // block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    database.assertNotSuspendingTransaction();
    // false asks Room not to copy the cursor into memory; null passes no cancellation signal.
    final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfData = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "data");
      // Sized to the row count, so the list does not grow while it is filled.
      final List<PurchaseHolder> _result = new ArrayList<PurchaseHolder>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PurchaseHolder _item;
        // data is NOT NULL, so every row holds a serialized Purchase.
        final String _tmpData = _cursor.getString(_cursorIndexOfData);
        _item = new PurchaseHolder(purchaseConverter.deserialize(_tmpData));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // PurchaseConverter is built here rather than provided, so no converter is required.
  public static List<Class<?>> getRequiredConverters() {
    // The empty list is immutable, so callers must not add to it.
    return Collections.emptyList();
  }
}
