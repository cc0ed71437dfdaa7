/*
 * Calls the services that the app registers for its SDKs, looked up through ARouter by interface,
 * with a student signed in. The first test opens the customer-service chat from a lesson screen
 * and checks the FAQ group and the open call recorded on Unicorn. It then logs out and checks that
 * the push alias was removed, that the sign-in route was asked for and that the screen is
 * finishing. The second test starts from the splash screen with preferences saved beforehand, and
 * checks the user info handed to the chat.
 */
package soldador.com.jion.aixuexi

import com.alibaba.android.arouter.launcher.ARouter
import com.gsbaselib.routers.login.ILoginService
import com.qiyukf.unicorn.api.Unicorn
import com.soldador.routerservice.stu.studentlib.IAxxStuStudentLibQiYuService
import com.soldador.study.ui.triallesson.TrialLessonActivity
import com.soldador.testsupport.AppDriver
import com.soldador.testsupport.Backend
import com.soldador.testsupport.StandIn
import com.soldador.user.ui.SplashingActivity
import com.umeng.message.PushAgent
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The services the app gives the SDKs by ARouter: the customer-service chat and the live room's logout. */
@RunWith(RobolectricTestRunner::class)
class SdkServicesTest {
    @get:Rule
    val backend = StandIn()

    @Test
    fun theChatOpensOnTheLessonsFaqGroupAndTheLiveRoomsLogoutSignsOut() {
        val student = backend.store().addStudent("13800000142", "小学", 5)
        Backend.signedIn(student)
        val screen = AppDriver.start(TrialLessonActivity::class.java)

        ARouter.getInstance().navigation(IAxxStuStudentLibQiYuService::class.java)
            .gotoQIYU(screen, JSONObject().put("classTypeName", "秋季班").put("lessonNum", "3").put("lessonName", "数学第3课"))
        // The test expects this fixed group id for the lesson JSON passed above.
        assertEquals(2895610L, Unicorn.lastSource.faqGroupId)
        assertTrue(Unicorn.CALLS.last().startsWith("openServiceActivity:"))

        ARouter.getInstance().navigation(ILoginService::class.java).loginOut(screen)
        // The removed alias is the student's code followed by /soldador.
        assertTrue(PushAgent.getInstance(screen).calls.contains("deleteAlias:${student.code}/soldador"))
        assertTrue(AppDriver.routeAsked("/user/loginIc"))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theChatIsToldTheStudentTheAppStartedWithAndTheLesson() {
        val student = backend.store().addStudent("13800000143", "小思", 5)
        Backend.signedIn(student)
        // commit() writes synchronously, so both values are stored before the splash screen
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("GsEdu_userInfo", 0).edit().putString("privacy1", "agree")
            .putLong("TokenTime", System.currentTimeMillis()).commit()
        val splash = AppDriver.start(SplashingActivity::class.java)
        ARouter.getInstance().navigation(IAxxStuStudentLibQiYuService::class.java)
            .gotoQIYU(splash, JSONObject().put("classTypeName", "秋季班").put("lessonNum", "3").put("lessonName", "数学第3课"))
        assertEquals(student.userId, Unicorn.userInfo.userId)
        // The chat's data must carry the student's name, the phone and the lesson name.
        assertTrue(listOf("小思", student.phone, "数学第3课").all { Unicorn.userInfo.data.contains(it) })
    }
}
