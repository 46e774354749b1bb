/*
 * Holds one task entry for the home list: activity, brand, dealer, address, reward, quota,
 * coordinates as text, and optional remaining count, participant count and task ID. Every field
 * has a default, so an instance can be built with no arguments and filled in later through the
 * mutable properties.
 */
package com.milevex.exploreshop.ui.home.data

data class Tasking(
    var id: String = "",
    var activity_name: String = "",
    var brand_name: String = "",
    var dealer_name: String = "",
    var address: String = "",
    var reward_amount: String = "",
    var quota: Int = 0,
    //经度
    var lon: String = "",
    //纬度
    var lat: String = "",
    //剩余多少个
    var quota_left: String? = null,
    //有多少人参加
    var hold:String?=null,
    //任务ID
    var task_id:String?=null
) {
    /**
     * Two tasks are equal only when all twelve properties match one by one, nullable ones
     * included; the first mismatch returns false without checking the rest.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The runtime class must match exactly, so the cast on the next step cannot fail.
        if (javaClass != other?.javaClass) return false

        other as Tasking

        if (id != other.id) return false
        if (activity_name != other.activity_name) return false
        if (brand_name != other.brand_name) return false
        if (dealer_name != other.dealer_name) return false
        if (address != other.address) return false
        if (reward_amount != other.reward_amount) return false
        if (quota != other.quota) return false
        if (lon != other.lon) return false
        if (lat != other.lat) return false
        if (quota_left != other.quota_left) return false
        if (hold != other.hold) return false
        if (task_id != other.task_id) return false

        return true
    }

    // identity-based hash, not derived from the fields
    override fun hashCode(): Int {
        return super.hashCode()
    }
}
