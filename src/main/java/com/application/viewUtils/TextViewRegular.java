/*
 * TextView with the CommonLibrary.Regular typeface and anti-aliased text; FontBody extends it and
 * adds a fixed size.
 */
package com.application.viewUtils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.application.motogear.CommonLibrary;

public class TextViewRegular extends TextView {

    public TextViewRegular(Context context) {
        super(context);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Regular));
        // The flag is OR-ed onto the current flags, so flags already set stay on.
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
    }

    public TextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Applied after super, so these settings win over XML attributes.
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Regular));
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
    }

    public TextViewRegular(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Regular));
        setPaintFlags(getPaintFlags() | Paint.ANTI_ALIAS_FLAG);
    }
}
