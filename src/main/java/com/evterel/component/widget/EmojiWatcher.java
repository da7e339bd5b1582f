/*
 * A TextWatcher that, after each edit, deletes from the text each UTF-16 surrogate unit, each char
 * from 0x2600 to 0x27BF, and 0xFE0F. The other two callbacks do nothing.
 */
package com.evterel.component.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Removes emoji (and other symbols outside the basic plane) typed into an EditText.
 */
public class EmojiWatcher implements TextWatcher {
    private final EditText editText;

    public EmojiWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Walks from the end, so deleting a char does not shift the chars still waiting to be
        // checked.
        for (int i = s.length() - 1; i >= 0; i--) {
            char c = s.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F) {
                s.delete(i, i + 1);
            }
        }
    }
}
