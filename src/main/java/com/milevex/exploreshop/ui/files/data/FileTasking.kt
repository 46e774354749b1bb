/*
 * Holds one task entry as text fields that all have defaults, so an instance can be built with no
 * arguments and filled in later. The hand-written equals compares the nine fields in turn and
 * returns false at the first difference.
 */
package com.milevex.exploreshop.ui.files.data

data class FileTasking(
    var id: String = "",
    var activity_name: String = "",
    var brand_name: String = "",
    var dealer_name: String = "",
    var address: String = "",
    var message: String? = "",
    var status: String? = "",
    var status_name: String? = "",
    var reward_amount: String? = ""
) {
    // Hash stays identity-based while equality compares the fields.
    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FileTasking

        if (id != other.id) return false
        if (activity_name != other.activity_name) return false
        if (brand_name != other.brand_name) return false
        if (dealer_name != other.dealer_name) return false
        if (address != other.address) return false
        // message, status, status_name and reward_amount are nullable, and Kotlin's != treats two
        // nulls as equal but a null and an empty string as different.
        if (message != other.message) return false
        if (status != other.status) return false
        if (status_name != other.status_name) return false
        return reward_amount == other.reward_amount
    }
}
