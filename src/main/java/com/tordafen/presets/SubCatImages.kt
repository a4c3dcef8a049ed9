/*
 * Shows the photos of one sub-category chosen on an earlier screen and lets the user open its
 * download or go to the purchase screen. onCreate splits the "subCat" extra into id, name and paid
 * flag, wires the clicks, fetches the photo list through the Retrofit ApiInterface and clears the
 * external Presets folder. The fetch callback refills photoLst, which then feeds the slider, the
 * dot row and the ViewPager adapter. selectedPageNum follows the pager and picks which photo's
 * photodns URL is downloaded. checkDownloadableOrNot picks "Open" or "Get" from SharedPref
 * purchase state and runs again on resume and before each button press, so purchases made on other
 * screens are picked up.
 */
package com.tordafen.presets

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.Html
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.daimajia.slider.library.SliderLayout
import com.daimajia.slider.library.SliderTypes.BaseSliderView
import com.daimajia.slider.library.SliderTypes.TextSliderView
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.tordafen.presets.RetroApi.ApiClient
import com.tordafen.presets.RetroApi.ApiInterface
import com.tordafen.presets.api.AllApiResponse
import com.tordafen.presets.api.AppConstants
import com.tordafen.presets.recyclerview.setUp
import com.tordafen.presets.utilies.DownloadTask
import com.tordafen.presets.utilies.InterstitialAd
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubCatImages : AppCompatActivity(), View.OnClickListener {

    /**
     * Prefix for log tags; most log calls append a method label to it.
     */
    var TAG: String = "SubCatImages "
    /**
     * Null until onCreate sets it to an empty list; after that the response callback clears and
     * refills this same list rather than replacing it, and addDot and callApiForUnZip read it.
     */
    private var photoLst: MutableList<AllApiResponse.PhotoLstResp.Photolist>? = null

    var strChoosedSubCatId: String = ""
    var strChoosedSubCatName: String = ""
    /**
     * Compared case-insensitively against "paid"; any other value, including empty, counts as
     * free.
     */
    var strChoosedSubCatPaidOrNot: String = ""

    /**
     * Created when the activity object is constructed, before onCreate runs.
     */
    val apiService: ApiInterface = ApiClient.getAppClient().create(ApiInterface::class.java)

    /**
     * Index of the pager page on screen; written by onPageSelected, reset to 0 after each
     * successful fetch, and read to choose the download.
     */
    var selectedPageNum = 0
    /**
     * Null until onCreate; checkDownloadableOrNot dereferences it with !!, so that method must not
     * run before onCreate.
     */
    var sharedPref: SharedPref?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sub_cat_images)
        sharedPref = SharedPref(this)

        // The extra must hold at least three parts joined by the literal "^*^^" separator, e.g.
        // "12^*^^Summer^*^^paid" gives id "12", name "Summer" and flag "paid"; with fewer parts
        // the indexing below throws. The "" + prefix turns a missing string into the text "null"
        // instead of null.
        var catIdWithName = "" + intent.extras!!.getString("subCat")
        var catIdWithNameArr = catIdWithName.split("^*^^")
        strChoosedSubCatId = catIdWithNameArr[0]
        strChoosedSubCatName = catIdWithNameArr[1]
        strChoosedSubCatPaidOrNot = catIdWithNameArr[2]

        photoLst = ArrayList()
        InterstitialAd.initBannerView(this, findViewById<AdView>(R.id.bannerAdView))
        findViewById<ImageView>(R.id.img_back).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_title).text = strChoosedSubCatName
        findViewById<TextView>(R.id.tv_subCatName).text = strChoosedSubCatName

        findViewById<TextView>(R.id.tv_subTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_topRightTxt).visibility = View.VISIBLE

        findViewById<ImageView>(R.id.iv_setting).visibility = View.GONE

        findViewById<TextView>(R.id.tv_getImg).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_topRightTxt).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_getAllPacks).setOnClickListener(this)

        // The request is asynchronous, so photoLst is still empty while the rest of onCreate runs.
        fetchSubCatImgs()

        // The spinner is hidden at once rather than when the response arrives; each pull just
        // starts a new request.
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
            fetchSubCatImgs()
        }

        val viewPager = findViewById<ViewPager>(R.id.viewpager)
        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            // Keeps the download target and the highlighted dot in step with the page the user
            // swipes to.
            override fun onPageSelected(position: Int) {
                selectedPageNum = position
                addDot(position)
            }
        })

        //region clear Downloaded Files folder
        val presetsFolder = File(Environment.getExternalStorageDirectory().toString() + "/Presets")
        // Deletes each entry of Presets, first emptying subfolders of their direct files so the
        // folder itself can be deleted; deeper nesting is not emptied. If the folder does not
        // exist, listFiles returns null and the loop throws, which the catch only logs.
        try {
            val inFiles = presetsFolder.listFiles()
            for (file in inFiles) {
                if (file.isDirectory) {
                    val inFiles = file.listFiles()
                    for (file in inFiles) {
                        file.delete()
                    }
                }
                Log.e(TAG, "deleting=" + file)
                file.delete()
            }
        } catch (e: Exception) {
            Log.e(TAG, "excecp=" + e)
        }
        //endregion

        checkDownloadableOrNot()
    }

    /**
     * Hides the get-all-packs link by default. For a paid sub-category it shows "Open" when a
     * purchase is stored or pendingPresets is above zero, otherwise "Get" plus the link; free
     * sub-categories show "Open". onClick later reads this label to choose the action.
     */
    private fun checkDownloadableOrNot() {
        findViewById<LinearLayout>(R.id.ll_getAllPacks).visibility = View.GONE
        if (strChoosedSubCatPaidOrNot.toLowerCase() == "paid") {
            if (sharedPref!!.allPurchase != "" ||
                    sharedPref!!.pendingPresets > 0) {
                findViewById<TextView>(R.id.tv_getImg).text = "Open"
            } else {
                findViewById<TextView>(R.id.tv_getImg).text = "Get"
                findViewById<LinearLayout>(R.id.ll_getAllPacks).visibility = View.VISIBLE
            }
        } else {
            findViewById<TextView>(R.id.tv_getImg).text = "Open"
        }
    }

    //region permission
    val MULTIPLE_PERMISSIONS: Int = 10
    /**
     * Both storage permissions are checked together and only the missing ones are requested.
     */
    var permissions: Array<String> = arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    /**
     * Returns true only when every entry of permissions is already granted; otherwise it starts
     * the system request with code MULTIPLE_PERMISSIONS and returns false without waiting for the
     * answer.
     */
    private fun checkPermissions(): Boolean {
        val permissionArrayList = ArrayList<String>()
        for (aPermission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    aPermission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissionArrayList.add(aPermission)
            }
        }
        if (!permissionArrayList.isEmpty()) {
            val permissionArr = permissionArrayList.toTypedArray()
            ActivityCompat.requestPermissions(this, permissionArr, MULTIPLE_PERMISSIONS)
            return false
        } else {
            return true
        }
    }

    /**
     * Acts only on results for MULTIPLE_PERMISSIONS with a non-empty grant array; the download is
     * not restarted from here, so the user presses the button again after granting.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissionsList: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissionsList, grantResults)
        if (requestCode == MULTIPLE_PERMISSIONS && grantResults.size > 0) {
            var permissionsDenied = ""
            for (per in permissionsList) {
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    permissionsDenied += per
                }
            }
        }
    }
    //endregion

    private fun setImgsRecycler() {
        // Binds photoLst to the grid: each row loads photoBefore with Picasso fitted to its
        // ImageView, with a spinning drawable while loading and the app icon on error; the item
        // click handler does nothing.
        findViewById<RecyclerView>(R.id.rv_subCatImgs).setHasFixedSize(true)
        findViewById<RecyclerView>(R.id.rv_subCatImgs)
                .setUp(photoLst!!, R.layout.item_subcat_lst,
                        { view: View, photolistItem: AllApiResponse.PhotoLstResp.Photolist ->

                                    val circularProgressDrawable = CircularProgressDrawable(this@SubCatImages)
                                    circularProgressDrawable.strokeWidth = 5f
                                    circularProgressDrawable.centerRadius = 30f
                                    circularProgressDrawable.start()
                                Picasso.get().load(Uri.parse(photolistItem.photoBefore))
                                .fit().placeholder(circularProgressDrawable).error(R.drawable.app_icon_presets)
                                .into(view.findViewById<ImageView>(R.id.iv_subCat))
                },
                        { photolistItem: AllApiResponse.PhotoLstResp.Photolist, view: View, pos: Int ->

                        })
    }

    /**
     * Calls the loader hook, then requests the photos of the chosen sub-category id with a JSON
     * content type. The url built below is only logged; the request path comes from ApiInterface.
     */
    private fun fetchSubCatImgs() {
        showHideDialog(true)

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"

        var url = AppConstants.BASE_URL + "user/photolist?subcat_id=" +
                strChoosedSubCatId
        Log.e(TAG + "fetchAllMainCat Api", url)

        apiService.getPhotoLstRes(strChoosedSubCatId, headers)
                .enqueue(object : Callback<AllApiResponse.PhotoLstResp> {
                    override fun onResponse(call: Call<AllApiResponse.PhotoLstResp>, response: Response<AllApiResponse.PhotoLstResp>) {
                        Log.e(TAG + "fetchAllMainCat Api", "" + Gson().toJson(response.body()))

                        // Set even when the body is null, which gives "0 Lightroom Presets".
                        findViewById<TextView>(R.id.tv_subTitle).text = (response.body()?.photolist?.size ?: 0).toString() + " Lightroom Presets"

                        try {
                            // An empty or missing list leaves the old photos, slider and pager in
                            // place and only shows the no-record text.
                            if (response.body() != null && response.body()!!.photolist.size > 0) {
                                Log.e(TAG + "fetchAllMainCat Api", "" + response.body()!!.photolist.size)

                                // Clear then addAll keeps the same list object that addDot and
                                // callApiForUnZip read.
                                photoLst!!.clear()
                                photoLst!!.addAll(response.body()!!.photolist!!)
                                findViewById<TextView>(R.id.tv_noRecordFound).visibility = View.GONE

                                //region set Up slide Img
                                findViewById<SliderLayout>(R.id.slider).removeAllSliders()
                                // One slide per photo from its before image; the slides were
                                // removed just above, so a refresh does not duplicate them.
                                for (i in 0..photoLst!!.size - 1) {
                                    var textSliderView = TextSliderView(this@SubCatImages)
                                    textSliderView
                                            .image(photoLst!!.get(i).photoBefore)
                                            .setScaleType(BaseSliderView.ScaleType.Fit)
                                    findViewById<SliderLayout>(R.id.slider).addSlider(textSliderView)
                                }
                                //endregion

                                addDot(0)
                                // A new adapter puts the pager back on its first page.
                                selectedPageNum = 0
                                // Set after the list is filled, so the pager shows the new photos
                                // starting at page 0.
                                findViewById<ViewPager>(R.id.viewpager).adapter = ImageSliderAdapter(this@SubCatImages, photoLst)
                            } else {
                                findViewById<TextView>(R.id.tv_noRecordFound).visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            Log.e(TAG, "fetchAllMainCat excep =" + e)
                        }
                    }

                    // A network failure is only logged; the screen keeps what it showed before.
                    override fun onFailure(call: Call<AllApiResponse.PhotoLstResp>, t: Throwable) {
                        Log.e(TAG + "onFailure ", "fetchAllMainCat=" + t)
                    }
                })
    }

    /**
     * Starts with five slots and grows to the photo count when needed; it never shrinks, so slots
     * past the count keep old views that are no longer attached.
     */
    var dotTxtVw = arrayOfNulls<TextView>(5)
    /**
     * Rebuilds the whole dot row on each call: one gray glyph per photo, then the glyph at
     * page_position gets the accent color. With 3 photos and page 1, the row holds three glyphs
     * and the middle one is highlighted. page_position must be below the photo count.
     */
    fun addDot(page_position: Int) {
        findViewById<LinearLayout>(R.id.layout_dot).removeAllViews()
        if (dotTxtVw.size < photoLst!!.size) {
            dotTxtVw = arrayOfNulls<TextView>(photoLst!!.size)
        }
        for (i in 0..photoLst!!.size - 1) {
            dotTxtVw[i] = TextView(this)
            dotTxtVw[i]!!.text = Html.fromHtml("&#9673;")
            dotTxtVw[i]!!.textSize = 25f
            dotTxtVw[i]!!.setTextColor(resources.getColor(R.color.gray))
            findViewById<LinearLayout>(R.id.layout_dot).addView(dotTxtVw[i])
        }
        dotTxtVw[page_position]!!.setTextColor(resources.getColor(R.color.colorAccent))
    }

    private fun showHideDialog(showHide: Boolean) {
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.img_back -> onBackPressed()
            R.id.iv_setting -> {
                InterstitialAd.navIntent = Intent(this, SettingActivity::class.java)
                startActivity(InterstitialAd.navIntent)
            }
                R.id.ll_getAllPacks -> {
                    InterstitialAd.navIntent = Intent(this, RestorePurchase::class.java)
                    startActivity(InterstitialAd.navIntent)
                }

            // Re-checks purchase state first so the label read below matches the latest SharedPref
            // values; "open" starts the download and anything else opens RestorePurchase.
            R.id.tv_getImg -> {
                checkDownloadableOrNot()

                if (findViewById<TextView>(R.id.tv_getImg).text.toString().toLowerCase() == "open") {
                    // Any exception from picking the photo or starting the download, such as an
                    // empty list, becomes a toast.
                    try {
                        callApiForUnZip()
                    } catch (e: Exception) {
                        Toast.makeText(this, "Download could not start.", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    InterstitialAd.navIntent = Intent(this, RestorePurchase::class.java)
                    startActivity(InterstitialAd.navIntent)
                }
            }

            // Opens the web screen with the extra from=howItWork.
            R.id.tv_topRightTxt -> {
                InterstitialAd.navIntent = Intent(this, WebViewActivity::class.java)
                InterstitialAd.navIntent?.putExtra("from", "howItWork")
                startActivity(InterstitialAd.navIntent)

            }
        }
    }

    private fun callApiForUnZip() {
        // Downloads the photo at the current pager position. selectedPageNum follows
        // onPageSelected and goes back to 0 when a refresh sets a new adapter; an empty list
        // throws here and the caller's catch says so.
        var strDownloadUrl = photoLst!!.get(selectedPageNum).photodns
        askForPermission(WRITE_EXTERNAL_STORAGE, strDownloadUrl)
    }

    private fun askForPermission(permission: String, strDownloadUrl: String) {
        // A denied state shows a toast, asks for the permissions and skips the download.
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Storage permission is not granted.", Toast.LENGTH_SHORT).show()
            checkPermissions()
        } else {
            // Reached only when WRITE_EXTERNAL_STORAGE is granted; the task gets this activity and
            // the photodns URL of the current page.
            DownloadTask(this, strDownloadUrl)
        }
    }

    /**
     * Re-evaluates the label when the user returns, for example from RestorePurchase; any error
     * here is swallowed.
     */
    override fun onResume() {
        super.onResume()
        try {
            checkDownloadableOrNot()
        } catch (e: Exception) {
        }
    }
}
