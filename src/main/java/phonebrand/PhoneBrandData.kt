/*
 * Immutable brand record; its internal constructor allows creation only within this module.
 */
package phonebrand

data class PhoneBrandData internal constructor(
    val brand: String,
    val brandType: String,
    val index: Int,
    val isEmpty: Boolean
)
