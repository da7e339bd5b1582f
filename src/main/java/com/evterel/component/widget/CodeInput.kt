/*
 * An EditText that holds at most CODE_LENGTH characters and reports the text to a listener
 * whenever a change leaves it exactly that long. The init block sets the length filter,
 * single-line text input and the watcher. setCode fills the field from code, and showSoftInput
 * brings up the keyboard for it.
 */
package com.evterel.component.widget

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.AppCompatEditText

/**
 * The input of a CODE_LENGTH-character code (the image captcha): the listener hears the code
 * as soon as it is complete.
 */
class CodeInput @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    /**
     * Stays null until setOnCodeListener is called, so a code completed before then is not
     * reported.
     */
    private var listener: ((String) -> Unit)? = null

    init {
        filters = arrayOf(InputFilter.LengthFilter(CODE_LENGTH))
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
        isSingleLine = true
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Fires on any edit that ends at length 4, so replacing one of four characters
                // reports the new code again.
                if (s != null && s.length == CODE_LENGTH) listener?.invoke(s.toString())
            }
        })
    }

    fun setOnCodeListener(listener: (String) -> Unit) {
        this.listener = listener
    }

    fun setCode(code: String) {
        setText(code)
        setSelection(code.length)
    }

    fun showSoftInput() {
        // Takes focus first, so the keyboard opens for this field.
        requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
    }

    companion object {
        const val CODE_LENGTH = 4
    }
}
