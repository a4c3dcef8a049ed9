/*
 * Supplies ViewPager pages from a fixed photo list: each page inflates one layout, loads two URLs
 * from the same entry into two stacked ImageViews with Glide, and swaps which one is visible on
 * touch. instantiateItem adds the page to the container and returns the view itself as the page
 * key, which isViewFromObject compares by identity and destroyItem removes.
 */
package com.tordafen.presets

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.tordafen.presets.api.AllApiResponse

class ImageSliderAdapter(private val context: Context, public var images: List<AllApiResponse.PhotoLstResp.Photolist>?) : PagerAdapter() {
    /**
     * Fixed at construction, so later assignments to images do not change the pages shown.
     */
    private val imagesLst: List<AllApiResponse.PhotoLstResp.Photolist>? = images
    private var inflater: LayoutInflater? = null

    var TAG: String = "ImageSliderAdapter "

    override fun getCount(): Int {
        // Throws if the list was null at construction; an empty list gives zero pages.
        return imagesLst!!.size
    }
    @SuppressLint("ClickableViewAccessibility")
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated without a parent so it can be added to the container below, which means root
        // layout attributes that need a parent are not applied.
        val imageLayout = inflater!!.inflate(R.layout.image_slider_item, null)

        // photoAfter goes to the first view and photoBefore to the second; if a load fails, that
        // view shows the app icon.
        Glide.with(context)
            .load(imagesLst!!.get(position).photoAfter.toString()).error(R.drawable.app_icon_presets)
            .into(imageLayout.findViewById<ImageView>(R.id.imageView_slide1))

        Glide.with(context)
            .load(imagesLst.get(position).photoBefore.toString()).error(R.drawable.app_icon_presets)
            .into(imageLayout.findViewById<ImageView>(R.id.imageView_slide2))

        // Holding the frame shows the second image; releasing or cancelling shows the first again
        imageLayout.findViewById<FrameLayout>(R.id.fl_frameLyt).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                // Spaces are encoded only for the log line; the URLs loaded above are not changed.
                val imgUrl = imagesLst.get(position).photoAfter.toString().replace(" ", "%20")
                Log.e(TAG,"pressed imgUrl="+imgUrl)
                imageLayout.findViewById<ImageView>(R.id.imageView_slide2).visibility = View.VISIBLE
                imageLayout.findViewById<ImageView>(R.id.imageView_slide1).visibility = View.GONE
            } else if ((event.action == MotionEvent.ACTION_UP)||(event.action == MotionEvent.ACTION_CANCEL)) {
                val imgUrl = imagesLst.get(position).photoBefore.toString().replace(" ", "%20")
                Log.e(TAG,"released imgUrl="+imgUrl)
                imageLayout.findViewById<ImageView>(R.id.imageView_slide1).visibility = View.VISIBLE
                imageLayout.findViewById<ImageView>(R.id.imageView_slide2).visibility = View.GONE
            }
            // Returning true for every event keeps the frame receiving the UP or CANCEL that
            // brings the first image back.
            true
        }

        container.addView(imageLayout, 0)
        return imageLayout
    }
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view that instantiateItem returned for this position.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view === obj
    }

}
