/*
 * Room implementation of EntitlementDao over the premium_car table, storing each PurchaseStatus as
 * an entitled flag keyed by its state value. Inserts replace any row with the same id,
 * insertEntitlements wraps the interface's default method in one transaction, and getEntitlements
 * exposes a single row as LiveData that reruns after premium_car changes.
 */
package com.bellanix.facedetector.billing.localDb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PremiumCarDao_Impl implements EntitlementDao {
  private final RoomDatabase database;

  // OR REPLACE means inserting a status whose state equals an existing id overwrites that row.
  private final EntityInsertionAdapter<PurchaseStatus> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<PurchaseStatus> deleteAdapter;

  private final EntityDeletionOrUpdateAdapter<PurchaseStatus> updateAdapter;

  public PremiumCarDao_Impl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<PurchaseStatus>(database) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `premium_car` (`entitled`,`id`) VALUES (?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, PurchaseStatus value) {
        // true is stored as 1, false as 0; getEntitlements turns any nonzero value back into true.
        stmt.bindLong(1, value.getEntitled() ? 1L : 0L);
        // The caller's state is bound as id unchanged; nothing here assigns one.
        stmt.bindLong(2, value.getState());
      }
    };
    this.deleteAdapter = new EntityDeletionOrUpdateAdapter<PurchaseStatus>(database) {
      @Override
      public String createQuery() {
        // Deletes by id alone; the entitled value plays no part in which row goes.
        return "DELETE FROM `premium_car` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, PurchaseStatus value) {
        stmt.bindLong(1, value.getState());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<PurchaseStatus>(database) {
      @Override
      public String createQuery() {
        // OR ABORT: a constraint violation cancels just this statement and raises an error.
        return "UPDATE OR ABORT `premium_car` SET `entitled` = ?,`id` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, PurchaseStatus value) {
        stmt.bindLong(1, value.getEntitled() ? 1L : 0L);
        // Parameters 2 and 3 both take the state, so the row is found by its current id and keeps
        // it; only entitled can change.
        stmt.bindLong(2, value.getState());
        stmt.bindLong(3, value.getState());
      }
    };
  }

  @Override
  public void insertPremiumEntitlement(PurchaseStatus entity) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Runs inside the transaction; if the insert throws, the transaction ends without being
      // marked successful and nothing is written.
      insertionAdapter.insert(entity);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void insertEntitlements(Entitlement... entitlements) {
    // Every write the default method makes runs inside this one beginTransaction() and
    // endTransaction() bracket.
    database.beginTransaction();
    try {
      EntitlementDao.DefaultImpls.insertEntitlements(this, entitlements);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<PurchaseStatus> getEntitlements() {
    // Returns at most one row and names no order, so with several ids stored the row returned is
    // SQLite's choice.
    final String _sql = "SELECT * FROM premium_car LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Reruns call() whenever premium_car is invalidated; false means the query is not wrapped in a
    // transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"premium_car"}, false, new Callable<PurchaseStatus>() {
      @Override
      public PurchaseStatus call() throws Exception {
        final Cursor _cursor = androidx.room.util.DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfEntitled = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "entitled");
          final int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final PurchaseStatus _result;
          if(_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            // Any nonzero stored value counts as entitled.
            _tmpEntitled = _cursor.getInt(_cursorIndexOfEntitled) != 0;
            _result = new PurchaseStatus(_tmpEntitled);
            // The constructor takes only entitled, so state is set afterwards from the row's id.
            _result.setState(_cursor.getInt(_cursorIndexOfId));
          } else {
            // An empty table gives null, so observers must handle a missing status.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // call() reuses _statement on each run, so release() is left to finalize.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
