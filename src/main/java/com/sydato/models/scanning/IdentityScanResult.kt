/*
 * Holds one identity scan's attendee data and its raw scan text.
 */
package com.sydato.models.scanning

data class IdentityScanResult(
    val attendeeId: Int,
    val importId: String,
    val firstName: String?,
    val lastName: String?,
    val rawResult: String
) {
    fun hasName(): Boolean {
        // Empty strings count as absent, so a null first name with an empty last name gives false.
        return (firstName != null && firstName.isNotEmpty())
            || (lastName != null && lastName.isNotEmpty())
    }
}
