/*
 * Finds Throwable's public addSuppressed(Throwable) method once, when the companion is first
 * initialized, and keeps it in addSuppressedMethod, which stays null when no such method exists.
 */
package app.reflect

import java.lang.reflect.Method

abstract class SuppressedMethodLookup {
    companion object {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            var addSuppressed: Method? = null
            // getMethods lists public methods, inherited ones included.
            val declaredMethods = Throwable::class.java.methods
            for (method in declaredMethods) {
                if (method.getName() == "addSuppressed") {
                    val parameterTypes = method.getParameterTypes()
                    // Only a single-parameter overload whose parameter is exactly Throwable
                    // matches, and the first match ends the search.
                    val parameterType = if (parameterTypes.size == 1) parameterTypes[0] else null
                    if (parameterType == Throwable::class.java) {
                        addSuppressed = method
                        break
                    }
                }
            }
            addSuppressedMethod = addSuppressed
            // getSuppressed is searched for but not kept.
            for (method in declaredMethods) {
                if (method.getName() == "getSuppressed") {
                    break
                }
            }
        }
    }
}
