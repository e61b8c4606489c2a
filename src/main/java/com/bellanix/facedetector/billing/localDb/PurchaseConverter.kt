/*
 * Room converter that stores a Purchase as its original JSON and signature joined by "|", and
 * splits on "|" to rebuild it on read.
 */
package com.bellanix.facedetector.billing.localDb

import androidx.room.TypeConverter
import com.android.billingclient.api.Purchase

class PurchaseConverter {
  @TypeConverter
  fun deserialize(data: String): Purchase {
    val parts = data.split('|')
    return Purchase(parts[0], parts[1])
  }

  @TypeConverter
  fun serialize(purchase: Purchase): String {
    return purchase.originalJson + "|" + purchase.signature
  }
}
