/*
 * Room DAO for the PremiumCarEntitlement table, exposing one row as LiveData and inserting
 * entitlements with replace-on-conflict.
 */
package com.bellanix.facedetector.billing.localDb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface EntitlementDao {
    @get:Query("SELECT * FROM PremiumCarEntitlement LIMIT 1")
    val entitlements: LiveData<PurchaseStatus>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertPremiumEntitlement(purchaseStatus: PurchaseStatus?)
    /**
     * Only PurchaseStatus instances are stored; any other Entitlement subclass passed in is
     * skipped without error.
     */
    fun insertEntitlements(vararg entitlements: Entitlement) {
        for (entitlement in entitlements) {
            if (entitlement is PurchaseStatus) {
                insertPremiumEntitlement(entitlement)
            }
        }
    }
}
