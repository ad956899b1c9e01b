/*
 * TextView that sets the CommonLibrary.Bold typeface in each constructor, after super so it
 * overrides any XML typeface; unlike TextViewBold it leaves the paint flags as they are.
 */
package com.application.viewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.application.motogear.CommonLibrary;

public class TextViewSemiBold extends TextView {

    public TextViewSemiBold(Context context) {
        super(context);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Bold));
    }

    public TextViewSemiBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Bold));
    }

    public TextViewSemiBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Bold));
    }
}
