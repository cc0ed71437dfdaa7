package com.soldador.base.utils

/**
 * Debounces clicks with a single shared record of the last accepted view id and time, which every
 * caller shares.
 */
object ClickUtils {
    private const val MIN_CLICK_DELAY_TIME = 1200

    private var lastClickTime = 0L
    private var lastViewId = -1

    @JvmStatic
    fun isNotRepeatClick(viewId: Int): Boolean {
        val currentTime = System.currentTimeMillis()
        var isNotRepeatClick = false

        // Clicking a different view always passes and resets the timer. For the same view, a click
        // passes only once at least 1200 ms have elapsed since the last accepted click, and
        // rejected clicks don't move the timer. For example, clicks at 0, 1000 and 1200 ms give
        // pass, fail, pass.
        if (viewId != lastViewId) {
            lastViewId = viewId
            lastClickTime = currentTime
            isNotRepeatClick = true
        } else {
            val challengeTime = currentTime - lastClickTime

            if (challengeTime >= MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime
                isNotRepeatClick = true
            }
        }
        return isNotRepeatClick
    }

}
