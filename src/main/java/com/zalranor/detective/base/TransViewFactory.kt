/*
 * Swaps four standard widget tags for Trans subclasses during inflation, falling back to the
 * AppCompat delegate for everything else.
 */
package com.zalranor.detective.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import com.zalranor.detective.view.traditional.TransButton
import com.zalranor.detective.view.traditional.TransCheckedTextview
import com.zalranor.detective.view.traditional.TransRadioButton
import com.zalranor.detective.view.traditional.TransTextView
import com.tencent.bugly.crashreport.CrashReport

class TransViewFactory(private val delegate: AppCompatDelegate) : LayoutInflater.Factory2 {

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        try {
            when (name) {
                "Button" ->
                    return TransButton(context, attrs)
                "RadioButton" ->
                    return TransRadioButton(context, attrs)
                "TextView" ->
                    return TransTextView(context, attrs)
                "CheckedTextView" ->
                    return TransCheckedTextview(context, attrs)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // A failing constructor is reported to Bugly, and inflation continues with the default
            // view instead of crashing.
            CrashReport.postCatchedException(e)
        }
        // Reached for unmatched tags and after any exception, so AppCompat still builds every
        // other widget.
        return delegate.createView(parent, name, context, attrs)
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        // Returning null lets the inflater use its own default creation for this overload.
        return null
    }
}
