/*
 * TextView that draws its text with the CommonLibrary.IconsTwo typeface. Each constructor applies
 * it after super, so it is in place whether the view is built in code or inflated from layout XML,
 * which uses the two-argument constructor.
 */
package com.application.viewUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.application.motogear.CommonLibrary;

public class IconViewTwo extends TextView {

    public IconViewTwo(Context context) {
        super(context);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.IconsTwo));
    }

    public IconViewTwo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.IconsTwo));
    }

    public IconViewTwo(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setTypeface(CommonLibrary.getTypeface(context, CommonLibrary.IconsTwo));
    }
}
