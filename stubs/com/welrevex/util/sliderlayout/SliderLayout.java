// Stand-in for the maker's own slider library, which cannot be had: it hands on to the served
// slider library (com.daimajia.slider:library).
package com.welrevex.util.sliderlayout;

import android.content.Context;
import android.util.AttributeSet;

public class SliderLayout extends com.daimajia.slider.library.SliderLayout {

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
