package androidx.datastore.preferences.core

/**
 * Equality, hash code and string form all depend only on a, so instances sharing a are
 * interchangeable map keys.
 */
class e_2(@JvmField val a: String) {
    /**
     * Compares this object to another object for type and name.
     *
     * @param other the other object
     * @return `true` if the objects are the same; `false` otherwise.
     * See [java.lang.Object.equals]
     */
    override fun equals(other: Any?): Boolean {
        if (other !is e_2) {
            return false
        }
        return a == other.a
    }

    /**
     * Hashcode method for this key, uses the name of the key.
     */
    override fun hashCode(): Int {
        return a.hashCode()
    }

    override fun toString(): String {
        return a
    }
}
