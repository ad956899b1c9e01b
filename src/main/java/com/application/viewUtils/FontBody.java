/*
 * Text view with the regular typeface and a fixed text size taken from the size15 dimension, built
 * on what TextViewRegular sets up.
 */
package com.application.viewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.application.motogear.CommonLibrary;
import com.application.motogear.R;

public class FontBody extends TextViewRegular {

    public FontBody(Context context) {
        super(context);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Regular));
        // getDimension already returns pixels scaled for screen density, so the unit must be
        // COMPLEX_UNIT_PX; the default sp unit would scale it a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size15));
    }

    public FontBody(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Regular));
        // Because this runs after super, the fixed size replaces any textSize given in layout XML.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size15));
    }

    public FontBody(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Regular));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.size15));
    }
}
