/*
 * What the common rules pop-up shows: its title and the rules, each a title with its text.
 */
package com.soldador.base.entity

class PopEntity {
    var title: String? = null
    var list: MutableList<PopRulerEntity> = ArrayList()
}

class PopRulerEntity {
    var title: String? = null
    var usageRules: String? = null
}
