/*
 * Strips emoji from each edit before it reaches the text. Every constructor calls init to install
 * the filter. The filter walks the inserted range one code point at a time. It returns null to
 * accept the range unchanged, or else a copy without the matching code points, and shows a short
 * toast.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.Toast;

/**
 * EditText that refuses emoji: typed or pasted emoji are dropped and the user is told so. The
 * refusal is an InputFilter, so a caller's setFilters replaces it.
 */
public class EmojiEditText extends AppCompatEditText {

    public EmojiEditText(Context context) {
        super(context);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setFilters(new InputFilter[]{emojiFilter});
    }

    /**
     * Field initialisers run right after the super constructor and before init, so setFilters
     * never receives null here.
     */
    private final InputFilter emojiFilter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // kept stays null until the first emoji, so input without emoji allocates nothing and
            // returns null, which keeps the source as typed.
            StringBuilder kept = null;
            int i = start;
            while (i < end) {
                // Steps by code point, not by char, so a two-char surrogate pair such as U+1F600
                // is tested and dropped as one unit.
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint)) {
                    if (kept == null) {
                        // Copies the text before the first emoji once, then appends only later
                        // non-emoji code points: for a, U+1F600, b the result is ab.
                        kept = new StringBuilder(source.subSequence(start, i));
                    }
                } else if (kept != null) {
                    kept.append(source, i, i + count);
                }
                i += count;
            }
            if (kept == null) {
                return null;
            }
            // Shown once per filtered edit, and only when something was removed.
            Toast.makeText(getContext(), "不支持输入表情", Toast.LENGTH_SHORT).show();
            return kept;
        }
    };

    /**
     * Judges each code point alone: joiners, selectors and keycap marks are dropped on their own,
     * while plain characters in a sequence, such as a digit before a keycap mark, stay.
     */
    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F000 && codePoint <= 0x1FAFF)   // emoticons, pictographs, flags
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)  // misc symbols, dingbats
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)  // arrows, stars
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)  // variation selectors
                || codePoint == 0x200D || codePoint == 0x20E3;   // joiner, keycap
    }
}
