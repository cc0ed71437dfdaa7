/*
 * A dialog pinned to the bottom of the screen at full width. It inflates its layout once when
 * constructed and can only be closed through its sign button. Tapping that button dismisses the
 * dialog and then runs the caller's onClickSign callback.
 */
package com.soldador.main.studentapp.contract

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.soldador.main.R

class ContractDialog(context: Context, val onClickSign: () -> Unit) :
    Dialog(context) {

    private lateinit var rootView: View
    private val tvSignContract by lazy {
        rootView.findViewById<TextView>(R.id.tvSignContract)
    }

    /**
     * The no-title feature must be requested before content is set, so both happen here ahead of
     * onCreate; rootView is assigned here, and the lazy tvSignContract lookup depends on it being
     * set first.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView = layoutInflater.inflate(R.layout.dialog_contract, null)
        super.setContentView(rootView)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val window: Window = window!!
        val attributes: WindowManager.LayoutParams = window.attributes
        // The transparent background lets only the inflated layout's own shape show behind the
        // full-width, content-height window.
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.attributes = attributes
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.BOTTOM
        window.attributes = attributes
        // Outside taps and the back key are both disabled, so the sign button is the only way to
        // close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        tvSignContract.setOnClickListener {
            // dismiss runs before the callback, so the callback always runs after the dialog has
            // started closing.
            dismiss()
            onClickSign.invoke()
        }
    }
}
