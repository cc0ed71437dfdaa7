/*
 * The group-live room's screen (the view of TransferActPresenter): before the first group class
 * it shows the consent text with its agreement pages (service Constants) until the student agrees;
 * then the room's state, its users, and whether the teacher's video and the courseware stream show.
 * Its views are made in code: the room's SDK draws the streams themselves.
 */
package com.soldador.newgrouplive.ui.room

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.soldador.newgrouplive.config.Mode
import com.soldador.newgrouplive.config.RoomModel
import com.soldador.newgrouplive.presenter.TransferActPresenter
import com.soldador.newgrouplive.presenter.TransferActView
import com.soldador.newgrouplive.service.constant.Constants
import com.callerex.gsl.manager.live.entity.GslVolumeInfo

class TransferActivity : AppCompatActivity(), TransferActView {
    /**
     * The presenter gets this activity as its view at construction. onDestroy clears that
     * reference, so later callbacks see isViewDestroyed.
     */
    val presenter = TransferActPresenter(this)
    /**
     * Keeps join order for display and ignores a uid that joins twice.
     */
    val users = LinkedHashSet<String>()
    lateinit var consentView: TextView
    lateinit var agreeView: TextView
    lateinit var stateView: TextView
    lateinit var usersView: TextView
    lateinit var teacherVideoView: TextView
    lateinit var coursewareView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Resetting first keeps a previous room's teacher id and flags out of this room.
        RoomModel.reset()
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        // Each call appends a new TextView to root, so the views stack top to bottom in call
        // order: consent, agree, state, users, teacher video, courseware.
        fun text(value: String = "") = TextView(this).also { it.text = value; root.addView(it) }
        consentView = text(Constants.protocalContent + "\n" + Constants.agreement_userService + "\n" + Constants.agreement_privacy)
        agreeView = text("同意")
        stateView = text()
        usersView = text()
        teacherVideoView = text("老师画面")
        coursewareView = text("课件")
        // Both stream labels stay hidden until a stream-available callback shows them.
        teacherVideoView.visibility = View.GONE
        coursewareView.visibility = View.GONE
        setContentView(root)

        val prefs = getSharedPreferences(Constants.SHAREDPREFERENCE_NAME, Context.MODE_PRIVATE)
        // The flag defaults to false, so the consent and agree views show until the student has
        // agreed once.
        val agreed = prefs.getBoolean(Constants.PostKey.ISPRIVACYSHOW, false)
        consentView.visibility = if (agreed) View.GONE else View.VISIBLE
        agreeView.visibility = consentView.visibility
        agreeView.setOnClickListener {
            // The flag is saved before the views are hidden, so every later room opens without the
            // consent text.
            prefs.edit().putBoolean(Constants.PostKey.ISPRIVACYSHOW, true).apply()
            consentView.visibility = View.GONE
            agreeView.visibility = View.GONE
        }
    }

    override fun showRoomInfo(mode: Mode) {
        // Any mode other than PLAYBACK is shown as live.
        stateView.text = if (mode == Mode.PLAYBACK) "回放" else "直播"
    }

    override fun roomJoined() {
        stateView.text = "已进入课堂"
    }

    override fun showError(msg: String) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }

    override fun liveLeave() {
        stateView.text = "已离开课堂"
    }

    private fun showUsers() {
        // Users are joined with "、"; the text is empty when nobody is in the room.
        usersView.text = users.joinToString("、")
    }

    override fun userJoin(uid: String) {
        users.add(uid)
        showUsers()
    }

    /**
     * Small-stove joins and leaves update the same user list as ordinary users.
     */
    override fun onSmallStoveStudentJoined(uid: String) = userJoin(uid)

    override fun onSmallStoveStudentOffline(uid: String) = onMainUserOffline(uid)

    override fun onMainUserOffline(uid: String) {
        users.remove(uid)
        showUsers()
    }

    override fun userVideoAvailable(uid: String, available: Boolean) {
        // Only the main teacher's uid toggles the teacher view; video events from other users
        // change nothing.
        if (uid == RoomModel.getInstance().mainLolUserId) {
            teacherVideoView.visibility = if (available) View.VISIBLE else View.GONE
        }
    }

    override fun onUserAudioAvailable(uid: String, available: Boolean) {
    }

    override fun userSubStreamAvailable(uid: String, available: Boolean) {
        // Any uid's sub-stream toggles the courseware label.
        coursewareView.visibility = if (available) View.VISIBLE else View.GONE
    }

    override fun onSmallStoveVoiceVolume(volumes: List<GslVolumeInfo>) {
    }

    override fun onUserVoiceVolumeForSelf(volumes: List<GslVolumeInfo>) {
    }

    override fun receiverFirstVideoFrame(streamType: Int) {
    }

    override fun onDestroy() {
        // The view reference is dropped before the activity is torn down.
        presenter.destroy()
        super.onDestroy()
    }
}
