/*
 * Returns the reference when it is non-null, otherwise throws NullPointerException with the
 * template formatted by String.format.
 */
package com.soldador.largeclasshomework.util

object Preconditions {

    fun <T> checkNotNull(reference: T?, errorMessageTemplate: String, vararg errorMessageArgs: Any?): T {
        return reference ?: throw NullPointerException(String.format(errorMessageTemplate, *errorMessageArgs))
    }
}
