/*
 * Base Room entity for entitlement rows, with state set to 1 on construction.
 */
package com.bellanix.facedetector.billing.localDb

import androidx.room.Entity

@Entity
abstract class Entitlement {
    var state: Int

    init {
        state = 1
    }
}
