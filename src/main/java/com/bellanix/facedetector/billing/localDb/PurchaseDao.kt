/*
 * Room DAO for the purchase table, reading every stored holder and inserting purchases wrapped in
 * PurchaseHolder rows.
 */
package com.bellanix.facedetector.billing.localDb

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.billingclient.api.Purchase

@Dao
interface PurchaseDao {
  @get:Query("SELECT * FROM purchase")
  val purchases: List<PurchaseHolder>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertPurchaseHolder(purchase: PurchaseHolder)

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertPurchase(purchase: Purchase)

  /**
   * Each Purchase is wrapped before insert; REPLACE means a row with the same sku or purchaseToken
   * is replaced by the new one.
   */
  fun insertPurchases(vararg purchases: Purchase) {
    for (purchase in purchases) {
      val holder = PurchaseHolder(purchase)
      insertPurchaseHolder(holder)
    }
  }
}
