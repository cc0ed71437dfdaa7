/*
 * A bottom share dialog whose five share buttons call an optional OnShareDialogClickListener and
 * whose cancel button dismisses it. The listener comes from setOnShareDialogClickListener; if none
 * is set, share taps do nothing. show() adds the fragment to the back stack. onStart reshapes the
 * window into a full-width strip at the bottom with a transparent background.
 */
package com.soldador.base.web.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentTransaction
import com.soldador.base.R
import com.soldador.base.web.inter.OnShareDialogClickListener

class ShareDialogFragment : DialogFragment() {
    private var clickListener //分享点击事件回调
            : OnShareDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside taps won't close it; only the cancel button calls dismiss.
        isCancelable = false
        setStyle(STYLE_NO_TITLE, R.style.NobackDialog)
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
        // Being on the back stack lets a back press pop the fragment. commitAllowingStateLoss
        // commits even after state is saved and returns the back-stack entry id.
        transaction.add(this, tag).addToBackStack(null)
        return transaction.commitAllowingStateLoss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with a null parent, so the root's layout params are dropped; onStart sets the
        // window's width and height instead.
        val view: View = inflater.inflate(R.layout.dialog_share, null)
        onViewClicked(view)
        return view
    }

    fun setOnShareDialogClickListener(clickListener: OnShareDialogClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Share taps don't dismiss the dialog; whatever happens next is left to the listener.
     */
    fun onViewClicked(view: View) {
        view.findViewById<View>(R.id.share_wechat).setOnClickListener {
            clickListener?.onShareWX()
        }
        view.findViewById<View>(R.id.share_friend).setOnClickListener {
            clickListener?.onShareFr()
        }
        view.findViewById<View>(R.id.share_qq).setOnClickListener {
            clickListener?.onShareQQ()
        }
        view.findViewById<View>(R.id.share_qzone).setOnClickListener {
            clickListener?.onShareQzone()
        }
        view.findViewById<View>(R.id.share_sina).setOnClickListener {
            clickListener?.onShareSina()
        }
        view.findViewById<View>(R.id.cancel_tv).setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then. MATCH_PARENT width with
        // BOTTOM gravity stretches it across the screen's lower edge.
        val win: Window = dialog!!.getWindow()!!
        win.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val dm = DisplayMetrics()
        activity!!.getWindowManager().getDefaultDisplay().getMetrics(dm)
        val params: WindowManager.LayoutParams = win.getAttributes()
        params.gravity = Gravity.BOTTOM
        // 讓 Dialog 寬度充滿整個屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        win.setAttributes(params)
    }
}
