/*
 * Room entity in PremiumCarEntitlement recording whether premium is owned, with value equality on
 * the entitled flag.
 */
package com.bellanix.facedetector.billing.localDb

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "PremiumCarEntitlement")
class PurchaseStatus(@field:PrimaryKey val entitled: Boolean) : Entitlement() {
    fun isNotEntitled() = !entitled
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PurchaseStatus

        if (entitled != other.entitled) return false

        return true
    }

    override fun hashCode(): Int {
        // Matches equals, which compares only entitled, so equal objects always share a hash.
        return if (entitled) 1 else 0
    }

    override fun toString(): String {
        return "PurchaseStatus(entitled=$entitled)"
    }
}
