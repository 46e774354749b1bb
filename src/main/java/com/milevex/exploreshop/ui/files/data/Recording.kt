/*
 * Describes one recording through metadata fixed at construction, such as path, size and duration,
 * plus mutable upload, customer, link and display-state fields. Equality covers the mutable flags
 * as well, so changing a flag changes how the instance compares.
 */
package com.milevex.exploreshop.ui.files.data

data class Recording(
    val id: String = "",
    val name: String = "",
    val absPath: String = "",
    val display: String = "",
    val createDate: String = "",
    val size: Int = 0,
    val duration: Int = 0,
    val autoUpload: Int = 0,
    var uploaded: Int = 0,
    var customer: String? = null,
    var link: String? = null,
    var expanded: Boolean = true,
    var pressed: Boolean = false,
    var shouldBeReset: Boolean = true,
    var currentPosition: Int = 0
) {
    // Hash stays identity-based while equality compares the fields.
    override fun hashCode(): Int {
        return super.hashCode()
    }

    // autoUpload and currentPosition take no part in equality.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // A null other gives a null class and so false, and only an object of exactly this class
        // reaches the cast below.
        if (javaClass != other?.javaClass) return false

        other as Recording

        if (id != other.id) return false
        if (name != other.name) return false
        if (absPath != other.absPath) return false
        if (display != other.display) return false
        if (createDate != other.createDate) return false
        if (size != other.size) return false
        if (duration != other.duration) return false
        if (customer != other.customer) return false
        if (link != other.link) return false
        if (uploaded != other.uploaded) return false
        // Because expanded is compared, a recording with expanded set to false no longer equals an
        // otherwise identical one left at the default true.
        if (expanded != other.expanded) return false
        if (pressed != other.pressed) return false
        return shouldBeReset == other.shouldBeReset
    }
}
