/*
 * Reply of the one-key re-enrolment query; tips explains why nothing can be re-enrolled.
 */
package com.soldador.base.entity

class GSOneKeyResubmitPar {
    var tips: String? = null
}
