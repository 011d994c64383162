package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * EditText for a price: digits with at most two decimals. getStringPrice gives the price as a
 * plain number string ("" when nothing was typed).
 */
public class PriceEditText extends AppCompatEditText {

    public PriceEditText(Context context) {
        super(context);
        init();
    }

    public PriceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PriceEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                return result.matches("\\d*(\\.\\d{0,2})?") ? null : "";
            }
        }});
    }

    /**
     * The typed price, with a leading or trailing "." completed: ".5" gives "0.5", "12." gives
     * "12".
     */
    public String getStringPrice() {
        String price = getText().toString().trim();
        if (price.startsWith(".")) {
            price = "0" + price;
        }
        if (price.endsWith(".")) {
            price = price.substring(0, price.length() - 1);
        }
        return price;
    }
}
