/*
 * Room row wrapping a billing Purchase, keyed by its first SKU, with the purchase token kept under
 * a unique index and a state starting unspecified.
 */
package com.bellanix.facedetector.billing.localDb

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.android.billingclient.api.Purchase

@Entity(
    tableName = "purchase",
    indices = [
        androidx.room.Index("purchaseToken", unique = true),
        androidx.room.Index("sku", unique = true)
    ]
)
class PurchaseHolder(data: Purchase) {
  @PrimaryKey
  val sku: String
  val purchase: Purchase
  val purchaseToken: String
  var state: Int

  init {
    purchase = data
    state = Purchase.PurchaseState.UNSPECIFIED_STATE
    purchaseToken = data.purchaseToken
    // Only the first entry of skus becomes the key; an empty list throws here.
    sku = data.skus[0]
  }

  /**
   * Equality compares only the wrapped Purchase, so a holder also equals a bare Purchase it wraps.
   */
  override fun equals(obj: Any?): Boolean {
    return if (obj is PurchaseHolder) {
      purchase == obj.purchase
    } else if (obj is Purchase) {
      purchase == obj
    } else false
  }

  override fun hashCode(): Int {
    return purchase.hashCode()
  }
}
