// Stand-in for AndroidImageSlider's SliderLayout: the served aar cannot load here (its ViewPager is
// android.support's, and it calls Picasso 2.5's API). Shows each added slide's image in a row.
package com.daimajia.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.daimajia.slider.library.SliderTypes.BaseSliderView;

public class SliderLayout extends LinearLayout {

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        addView(slider.getView(), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    public void removeAllSliders() {
        removeAllViews();
    }
}
