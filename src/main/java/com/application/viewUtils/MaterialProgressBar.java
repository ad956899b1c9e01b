/*
 * Progress wheel that gets the twitter_blue bar color and a bar width from the height3 dimension,
 * and starts spinning as soon as it is built.
 */
package com.application.viewUtils;

import android.content.Context;
import android.util.AttributeSet;

import com.application.motogear.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class MaterialProgressBar extends ProgressWheel {
    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialProgressBar(Context context) {
        // Null attributes let both constructors share the same init path.
        super(context, null);
        init(context);
    }

    private void init(Context context) {
        setBarColor(context.getResources().getColor(R.color.twitter_blue));
        setBarWidth(context.getResources().getDimensionPixelSize(R.dimen.height3));
        // Starts the spinning animation here, so no caller has to start it.
        spin();
    }
}
