/*
 * Grade-upgrade part of MineCountInfo: the new grade code and whether the upgrade has happened.
 */
package com.soldador.base.entity

class GSUpgradeState {
    var grade: String? = null
    var isHasBeenUpgraded: Boolean = false
}
