package com.bellanix.facedetector.billing.localDb;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.c0;
import androidx.room.o0;
import androidx.room.r0;
import androidx.room.v0;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Reads and writes the AugmentedSkuDetails table, storing boolean canPurchase as 1 or 0.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AugmentedSkuDetailsDao_Impl implements AugmentedSkuDetailsDao {
  private final o0 database;

  private final c0<AugmentedSkuDetails> insertionAdapter;

  private final v0 updateAdapter;

  public AugmentedSkuDetailsDao_Impl(o0 database) {
    this.database = database;
    this.insertionAdapter = new c0<AugmentedSkuDetails>(database) {
      @Override
      public String d() {
        // Re-inserting an existing sku replaces the whole row, including canPurchase.
        return "INSERT OR REPLACE INTO `AugmentedSkuDetails` (`canPurchase`,`sku`,`type`,`price`,`title`,`description`,`originalJson`) VALUES (?,?,?,?,?,?,?)";
      }

      // Bind positions 1 to 7 follow the column list in the INSERT; reordering one side alone puts
      // values in the wrong columns.
      @Override
      public void g(c.t.a.f_2 stmt, AugmentedSkuDetails value) {
        stmt.j0(1, value.getCanPurchase() ? 1L : 0L);
        // sku is NOT NULL with no default, so a null sku makes the insert fail rather than store a
        // row.
        if (value.getSku() == null) {
          stmt.L0(2);
        } else {
          stmt.E(2, value.getSku());
        }
        if (value.getType() == null) {
          stmt.L0(3);
        } else {
          stmt.E(3, value.getType());
        }
        if (value.getPrice() == null) {
          stmt.L0(4);
        } else {
          stmt.E(4, value.getPrice());
        }
        if (value.getTitle() == null) {
          stmt.L0(5);
        } else {
          stmt.E(5, value.getTitle());
        }
        if (value.getDescription() == null) {
          stmt.L0(6);
        } else {
          stmt.E(6, value.getDescription());
        }
        if (value.getOriginalJson() == null) {
          stmt.L0(7);
        } else {
          stmt.E(7, value.getOriginalJson());
        }
      }
    };
    this.updateAdapter = new v0(database) {
      @Override
      public String d() {
        return "UPDATE AugmentedSkuDetails SET canPurchase = ? WHERE sku = ?";
      }
    };
  }

  @Override
  public void insertSkuDetails(AugmentedSkuDetails details) {
    // g() sits in finally so it runs even when the insert throws; A() is reached only after a
    // successful insert.
    database.b();
    database.c();
    try {
      insertionAdapter.h(details);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public SkuDetails cacheSkuDetails(SkuDetails skuDetails) {
    database.c();
    try {
      // The default method's own DAO calls all run between the c() and g() of this one bracket.
      SkuDetails result = AugmentedSkuDetailsDao.Defaults.cacheSkuDetails(this, skuDetails);
      database.A();
      return result;
    } finally {
      database.g();
    }
  }

  @Override
  public void saveCanPurchase(String sku, boolean canPurchase) {
    database.c();
    try {
      AugmentedSkuDetailsDao.Defaults.saveCanPurchase(this, sku, canPurchase);
      database.A();
    } finally {
      database.g();
    }
  }

  @Override
  public void updateCanPurchase(String sku, boolean canPurchase) {
    database.b();
    final c.t.a.f_2 _stmt = updateAdapter.a();
    // Position 1 is canPurchase and position 2 is sku, matching the placeholders in the UPDATE.
    int _argIndex = 1;
    _stmt.j0(_argIndex, canPurchase ? 1L : 0L);
    _argIndex = 2;
    // A null sku binds NULL, and sku = NULL matches no row, so nothing changes; an unknown sku
    // likewise updates nothing and inserts nothing.
    if (sku == null) {
      _stmt.L0(_argIndex);
    } else {
      _stmt.E(_argIndex, sku);
    }
    database.c();
    try {
      _stmt.L();
      database.A();
    } finally {
      database.g();
      // The statement is handed back even when L() throws.
      updateAdapter.f(_stmt);
    }
  }

  @Override
  public LiveData<List<AugmentedSkuDetails>> getAllSkuDetails() {
    // Only rows typed 'inapp' are listed; rows with any other type or a NULL type are stored but
    // never returned here.
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE type = 'inapp'";
    final r0 _statement = r0.e(_sql, 0);
    return database.i().e(new String[]{"AugmentedSkuDetails"}, false, new Callable<List<AugmentedSkuDetails>>() {
      @Override
      public List<AugmentedSkuDetails> call() throws Exception {
        final Cursor _cursor = androidx.room.y0.c_2.c(database, _statement, false, null);
        try {
          final int _cursorIndexOfCanPurchase = androidx.room.y0.b_2.e(_cursor, "canPurchase");
          final int _cursorIndexOfSku = androidx.room.y0.b_2.e(_cursor, "sku");
          final int _cursorIndexOfType = androidx.room.y0.b_2.e(_cursor, "type");
          final int _cursorIndexOfPrice = androidx.room.y0.b_2.e(_cursor, "price");
          final int _cursorIndexOfTitle = androidx.room.y0.b_2.e(_cursor, "title");
          final int _cursorIndexOfDescription = androidx.room.y0.b_2.e(_cursor, "description");
          final int _cursorIndexOfOriginalJson = androidx.room.y0.b_2.e(_cursor, "originalJson");
          // An empty table yields an empty list, never null.
          final List<AugmentedSkuDetails> _result = new ArrayList<AugmentedSkuDetails>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final AugmentedSkuDetails _item;
            final boolean _tmpCanPurchase;
            // Any nonzero value reads as true.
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
            _item = new AugmentedSkuDetails(_tmpCanPurchase,_tmpSku,_tmpType,_tmpPrice,_tmpTitle,_tmpDescription,_tmpOriginalJson);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // call() reuses _statement on every run, so h() waits for finalize instead of following a
      // single query.
      @Override
      protected void finalize() {
        _statement.h();
      }
    });
  }

  @Override
  public AugmentedSkuDetails getSkuDetails(String sku) {
    // sku is the primary key, so at most one row matches; no match, or a null sku, returns null.
    final String _sql = "SELECT * FROM AugmentedSkuDetails WHERE sku = ?";
    final r0 _statement = r0.e(_sql, 1);
    int _argIndex = 1;
    if (sku == null) {
      _statement.L0(_argIndex);
    } else {
      _statement.E(_argIndex, sku);
    }
    database.b();
    final Cursor _cursor = androidx.room.y0.c_2.c(database, _statement, false, null);
    try {
      final int _cursorIndexOfCanPurchase = androidx.room.y0.b_2.e(_cursor, "canPurchase");
      final int _cursorIndexOfSku = androidx.room.y0.b_2.e(_cursor, "sku");
      final int _cursorIndexOfType = androidx.room.y0.b_2.e(_cursor, "type");
      final int _cursorIndexOfPrice = androidx.room.y0.b_2.e(_cursor, "price");
      final int _cursorIndexOfTitle = androidx.room.y0.b_2.e(_cursor, "title");
      final int _cursorIndexOfDescription = androidx.room.y0.b_2.e(_cursor, "description");
      final int _cursorIndexOfOriginalJson = androidx.room.y0.b_2.e(_cursor, "originalJson");
      final AugmentedSkuDetails _result;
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
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Here the statement serves one query, so h() runs right after the cursor closes.
      _statement.h();
    }
  }

  // This DAO needs no type converters.
  public static List<Class<?>> getRequiredConverters() {
    // The empty list is immutable, so callers must not add to it.
    return Collections.emptyList();
  }
}
