/*
 * Room database holding the SKU cache, premium entitlement and purchase tables, with a converter
 * for Purchase columns. getDatabase returns one shared instance per process, built on first use
 * with double-checked locking on the companion. Its three abstract DAO properties are generated by
 * Room, and a schema version change drops and recreates all tables.
 */
package com.bellanix.facedetector.billing.localDb

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@Database(
        entities = [AugmentedSkuDetails::class, PurchaseStatus::class, PurchaseHolder::class],
        version = 2, exportSchema = false
)
@TypeConverters(PurchaseConverter::class)
abstract class LocalBillingDb : RoomDatabase() {
    abstract val purchaseDao: PurchaseDao
    abstract val entitlementDao: EntitlementDao
    abstract val augmentedSkuDetailsDao: AugmentedSkuDetailsDao

    companion object {
        @Volatile
        private var instance: LocalBillingDb? = null
        private const val DATABASE_NAME = "purchase_db"

        /**
         * The first read skips the lock once the instance exists; the second read inside
         * synchronized stops two threads that both saw null from building two databases.
         */
        fun getDatabase(context: Context): LocalBillingDb {
            var tempInstance = instance
            if (tempInstance == null) {
                synchronized(this) {
                    tempInstance = instance
                    if (tempInstance == null) {
                        // Uses the application context, so the singleton does not hold on to an
                        // Activity passed in by the caller.
                        val appContext = context.applicationContext
                        tempInstance = buildDatabase(appContext)
                        instance = tempInstance
                    }
                }
            }
            return tempInstance!!
        }

        private fun buildDatabase(appContext: Context): LocalBillingDb {
            return Room.databaseBuilder(
                    appContext,
                    LocalBillingDb::class.java, DATABASE_NAME
            )
                    .fallbackToDestructiveMigration() // Data is cache, so it is OK to delete
                    .build()
        }
    }
}
