/*
 * Room DAO for the sku_details cache that keeps a per-SKU canPurchase flag separate from the store
 * details. cacheSkuDetails and saveCanPurchase both read the existing row first, then write
 * through the REPLACE insert, so each call needs a thread where Room allows blocking queries.
 * Either method may create the row, and the other later fills in or updates its part.
 */
package com.bellanix.facedetector.billing.localDb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.android.billingclient.api.SkuDetails

@Dao
interface AugmentedSkuDetailsDao {
    /**
     * Observable list of every cached row, updated as Room writes to the table.
     */
    @get:Query("SELECT * FROM sku_details")
    val allSkuDetails: LiveData<List<AugmentedSkuDetails?>?>?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertSkuDetails(augmentedSkuDetails: AugmentedSkuDetails?)

    @Query("UPDATE sku_details SET canPurchase = :canPurchase WHERE sku = :sku")
    fun updateCanPurchase(sku: String, canPurchase: Boolean)

    @Query("SELECT * from sku_details WHERE sku = :sku LIMIT 1")
    fun getSkuDetails(sku: String?): AugmentedSkuDetails?
    fun cacheSkuDetails(skuDetails: SkuDetails): SkuDetails {
        val sku: String = skuDetails.getSku()
        // Keep the stored canPurchase flag, if present
        val oldSkuDetails: AugmentedSkuDetails? = getSkuDetails(sku)
        // A new SKU starts as purchasable, and an existing row keeps its stored flag, so a refresh
        // from the store never resets a flag set by saveCanPurchase.
        val canPurchase = oldSkuDetails == null || oldSkuDetails.canPurchase
        // Takes everything after the length of the "SkuDetails: " prefix from toString, so
        // "SkuDetails: {...}" becomes "{...}"; a shorter string throws.
        val originalJson: String = skuDetails.toString().substring("SkuDetails: ".length)
        // REPLACE on the sku primary key overwrites the whole previous row for this SKU.
        insertSkuDetails(AugmentedSkuDetails(
                canPurchase, skuDetails.getSku(), skuDetails.getType(), skuDetails.getPrice(), skuDetails.getTitle(),
                skuDetails.getDescription(), originalJson
        ))
        return skuDetails
    }

    // For things we want to be able to purchase, but we don't (yet) have SkuDetails.
    fun saveCanPurchase(sku: String, canPurchase: Boolean) {
        // Updating only the flag leaves any cached details intact; inserting would overwrite them.
        if (getSkuDetails(sku) != null) {
            updateCanPurchase(sku, canPurchase)
        } else {
            // The SKU row doesn't exist yet, so save the canPurchase field.
            val emptyDetails = AugmentedSkuDetails(canPurchase, sku, null, null, null, null, null)
            insertSkuDetails(emptyDetails)
        }
    }
}
