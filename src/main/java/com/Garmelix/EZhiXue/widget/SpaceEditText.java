/*
 * Works as a TextWatcher that the constructor attaches to an EditText, along with a length filter
 * that replaces any filters the field had. After each edit afterTextChanged strips all spaces,
 * inserts a space before the 4th and 8th character, writes the result back only if it differs, and
 * then puts the cursor after the same number of non-space characters as before.
 */
package com.Garmelix.EZhiXue.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats the text of an EditText into space-separated groups while the user types, e.g. a
 * mobile number as "138 0013 8000". maxLength counts the spaces too.
 */
public class SpaceEditText implements TextWatcher {

    public enum SpaceType {
        /** 3 4 4 */
        mobilePhoneNumberType
    }

    private final EditText editText;
    private SpaceType spaceType = SpaceType.mobilePhoneNumberType;
    /**
     * Set while afterTextChanged rewrites the text, so the nested callback caused by s.replace
     * returns at once instead of recursing.
     */
    private boolean formatting;

    public SpaceEditText(EditText editText, int maxLength) {
        this.editText = editText;
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
        // Reformats the current text at once under the new type.
        afterTextChanged(editText.getText());
    }

    /** The text with the spaces taken out. */
    public String getTextNotSpace() {
        return editText.getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (spaceType == SpaceType.mobilePhoneNumberType && (i == 3 || i == 7)) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            int sel = editText.getSelectionEnd();
            // A negative selection end means no cursor; the end of the text is used instead.
            if (sel < 0) sel = s.length();
            // Counts non-space characters before the cursor; typing "1380" leaves the cursor at 4,
            // so digitsBefore is 4.
            int digitsBefore = s.subSequence(0, Math.min(sel, s.length())).toString().replace(" ", "").length();
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            int pos = 0;
            // Walks the new text until digitsBefore non-space characters are passed; for "138 0"
            // it skips the space at index 3 and stops at 5, after the "0".
            for (int d = 0; pos < s.length() && d < digitsBefore; pos++) {
                if (s.charAt(pos) != ' ') d++;
            }
            editText.setSelection(pos);
        }
    }
}
