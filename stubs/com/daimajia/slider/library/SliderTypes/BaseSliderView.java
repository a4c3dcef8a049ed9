// Stand-in for AndroidImageSlider's slide (see SliderLayout): an image loaded through Picasso.
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public abstract class BaseSliderView {
    private final Context context;
    private String url;

    public enum ScaleType { Fit }

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    /** Fit, the only type called, is what getView always does. */
    public BaseSliderView setScaleType(ScaleType scaleType) {
        return this;
    }

    public View getView() {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        Picasso.get().load(url).into(view);
        return view;
    }
}
