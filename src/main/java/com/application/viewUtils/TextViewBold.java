/*
 * TextView that uses the CommonLibrary.Bold typeface and turns on subpixel text positioning and
 * anti-aliasing in each of its three constructors.
 */
package com.application.viewUtils;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.application.motogear.CommonLibrary;

public class TextViewBold extends TextView {

    public TextViewBold(Context context) {
        super(context);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Bold));
        // OR-ing onto getPaintFlags() keeps flags already set and adds the two new ones without
        // clearing any.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Bold));
        // Runs after super, so it overrides any typeface from XML.
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public TextViewBold(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Bold));
        setPaintFlags(getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
