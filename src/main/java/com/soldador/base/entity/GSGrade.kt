/*
 * A grade: its code (value, "1" to "12") and display name.
 */
package com.soldador.base.entity

import java.io.Serializable

class GSGrade(var value: String? = null, var name: String? = null) : Serializable
