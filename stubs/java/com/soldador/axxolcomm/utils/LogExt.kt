/*
 * Stand-in for the maker's online-class common library com.soldador.axxolcomm (not served): the
 * logD debug log (to NGLog).
 */
package com.soldador.axxolcomm.utils

fun logD(msg: String) = NGLog.d(msg)
