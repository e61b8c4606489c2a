package com.bellanix.facedetector.billing.localDb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.b0;
import androidx.room.c0;
import androidx.room.o0;
import androidx.room.r0;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Backs premium_car, storing PurchaseStatus rows through the EntitlementDao interface.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PremiumCarDao_Impl implements EntitlementDao {
  private final o0 database;

  private final c0<PurchaseStatus> insertionAdapter;

  private final b0<PurchaseStatus> deleteAdapter;

  private final b0<PurchaseStatus> updateAdapter;

  public PremiumCarDao_Impl(o0 database) {
    this.database = database;
    this.insertionAdapter = new c0<PurchaseStatus>(database) {
      @Override
      public String d() {
        // id is the primary key, so inserting an existing id overwrites its entitled flag.
        return "INSERT OR REPLACE INTO `premium_car` (`entitled`,`id`) VALUES (?,?)";
      }

      @Override
      public void g(c.t.a.f_2 stmt, PurchaseStatus value) {
        stmt.j0(1, value.getEntitled() ? 1L : 0L);
        // The caller's id is bound as is; nothing here assigns one.
        stmt.j0(2, value.getId());
      }
    };
    this.deleteAdapter = new b0<PurchaseStatus>(database) {
      @Override
      public String d() {
        return "DELETE FROM `premium_car` WHERE `id` = ?";
      }
    };
    this.updateAdapter = new b0<PurchaseStatus>(database) {
      @Override
      public String d() {
        return "UPDATE OR ABORT `premium_car` SET `entitled` = ?,`id` = ? WHERE `id` = ?";
      }
    };
  }

  @Override
  public void insertPremiumEntitlement(PurchaseStatus entity) {
    database.b();
    database.c();
    try {
      insertionAdapter.h(entity);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public void upsertAll(Entitlement... entitlements) {
    // Every write the default method makes runs inside this one c() and g() bracket.
    database.c();
    try {
      EntitlementDao.Defaults.insertEntitlements(this, entitlements);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public LiveData<PurchaseStatus> getEntitlements() {
    // Reads at most one row, and an empty table gives null.
    final String _sql = "SELECT * FROM premium_car LIMIT 1";
    final r0 _statement = r0.e(_sql, 0);
    return database.i().e(new String[]{"premium_car"}, false, new Callable<PurchaseStatus>() {
      @Override
      public PurchaseStatus call() throws Exception {
        final Cursor _cursor = androidx.room.y0.c_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfEntitled = androidx.room.y0.b_2.e(_cursor, "entitled");
          final int _cursorIndexOfId = androidx.room.y0.b_2.e(_cursor, "id");
          final PurchaseStatus _result;
          if(_cursor.moveToFirst()) {
            final boolean _tmpEntitled;
            _tmpEntitled = _cursor.getInt(_cursorIndexOfEntitled) != 0;
            _result = new PurchaseStatus(_tmpEntitled);
            // The constructor takes only entitled, so id is set afterwards from the row.
            _result.setId(_cursor.getInt(_cursorIndexOfId));
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // call() reuses _statement on each run, so h() is left to finalize.
      @Override
      protected void finalize() {
        _statement.h();
      }
    });
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    // The empty list is immutable, so callers must not add to it.
    return Collections.emptyList();
  }
}
