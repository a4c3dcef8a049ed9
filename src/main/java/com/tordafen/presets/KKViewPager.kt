package com.tordafen.presets

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The before/after pager of the pack screen; ImageSliderAdapter adds its pages.
 */
class KKViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs)
