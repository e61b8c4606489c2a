/*
 * Room row caching one SKU's store details, keyed by sku; the descriptive fields may be null when
 * only canPurchase is known.
 */
package com.bellanix.facedetector.billing.localDb

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "sku_details")
data class AugmentedSkuDetails(
        val canPurchase: Boolean,
        @PrimaryKey val sku: String,
        val type: String?,
        val price: String?,
        val title: String?,
        val description: String?,
        val originalJson: String?
)
