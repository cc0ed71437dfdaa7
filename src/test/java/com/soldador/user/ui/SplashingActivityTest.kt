package com.soldador.user.ui

import android.os.Looper
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.user.R
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashingActivityTest {
    @Test
    fun firstLaunchAsksForConsentAndRefusalShowsTheBottomSheet() {
        val backend = Backend.start()
        try {
            AppDriver.start(SplashingActivity::class.java)
            val consent = AppDriver.latestDialog()
            assertNotNull("privacy consent shown", consent)
            consent!!.findViewById<View>(R.id.cancel_btn).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val sheet = AppDriver.latestDialog()
            assertTrue("bottom sheet after refusing", sheet is BottomSheetDialog)
            assertNotNull(sheet!!.findViewById<View>(R.id.tv_enter))
        } finally {
            backend.stop()
        }
    }
}
