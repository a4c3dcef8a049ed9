// Stand-in for AndroidImageSlider's text slide (see SliderLayout).
package com.daimajia.slider.library.SliderTypes;

import android.content.Context;

/**
 * Unlike the library's text slide, this shows no caption text.
 */
public class TextSliderView extends BaseSliderView {
    public TextSliderView(Context context) {
        super(context);
    }
}
