/*
 * Pairs a validity flag with a message, comparing and hashing by value so results with equal
 * fields match.
 */
package mg.dot.feufaro

class ValidNoteResult(
    val message: String,
    val isValid: Boolean,
){
    override fun toString(): String {
        return "ValidNoteResult(isValid=$isValid, message=$message)"
    }

    override fun equals(other: Any?): Boolean{
        if ( other !is ValidNoteResult ) return false
        if ( isValid != other.isValid ) return false
        if ( message != other.message ) return false
        return true
    }
    override fun hashCode(): Int {
        // Mixes both fields with multiplier 31, matching the fields equals compares.
        var result = isValid.hashCode()
        result = 31 * result + message.hashCode()
        return result
    }
}
