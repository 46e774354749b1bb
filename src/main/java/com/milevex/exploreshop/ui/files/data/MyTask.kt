/*
 * Holds one task entry with a numeric id and status and non-null text fields, all defaulted so
 * that a no-argument instance is possible. Its equals checks the fields in a fixed order and stops
 * at the first mismatch.
 */
package com.milevex.exploreshop.ui.files.data

data class MyTask(
    var id: Int = 0,
    var brand_name: String = "",
    var status: Int = 0,
    var address: String = "",
    var reward_amount: String = "",
    var activity_name: String = "",
    var message: String = "",
    var status_name: String = "",
) {
    // Hash stays identity-based while equality compares the fields.
    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as MyTask

        // For example, tasks with ids 5 and 6 are unequal here, whatever their other fields hold.
        if (id != other.id) return false
        if (activity_name != other.activity_name) return false
        if (brand_name != other.brand_name) return false
        if (status != other.status) return false
        if (address != other.address) return false
        if (reward_amount != other.reward_amount) return false
        if (message != other.message) return false
        return status_name == other.status_name
    }
}
