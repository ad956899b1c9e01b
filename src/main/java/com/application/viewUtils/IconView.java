/*
 * TextView that draws its text with the CommonLibrary.Icons typeface, applied in each constructor
 * so views built in code and views inflated from XML look the same.
 */
package com.application.viewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.application.motogear.CommonLibrary;

public class IconView extends TextView {

    public IconView(Context context) {
        super(context);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Icons));
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any typeface from XML attributes.
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Icons));
    }

    public IconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.Icons));
    }
}
