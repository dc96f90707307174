// Stand-in for the maker's own slider library, which cannot be had: a slide of the served slider
// library (com.daimajia.slider:library) that also gives its image view.
package com.welrevex.util.sliderlayout.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public abstract class BaseSliderView extends com.daimajia.slider.library.SliderTypes.BaseSliderView {

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private ImageView targetImageView;

    protected BaseSliderView(Context context) {
        super(context);
    }

    public BaseSliderView setOnSliderClickListener(final OnSliderClickListener listener) {
        super.setOnSliderClickListener(slider -> listener.onSliderClick((BaseSliderView) slider));
        return this;
    }

    @Override
    protected void bindEventAndShow(View v, ImageView targetImageView) {
        this.targetImageView = targetImageView;
        super.bindEventAndShow(v, targetImageView);
    }

    public ImageView getTargetImageView() {
        return targetImageView;
    }
}
