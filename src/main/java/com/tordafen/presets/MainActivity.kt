/*
 * Shows a screen with a horizontal strip of main categories and a list of sub-categories for the
 * selected one, both loaded through Retrofit. strChoosedMainCat holds the selected category id and
 * is shared by the bind code, the refresh handler and both network callbacks. The two lists are
 * bound to their recyclers once and then changed in place, followed by an adapter notify.
 * fetchAllMainCat selects a category and then calls fetchSubCat. Tapping a sub-category opens
 * SubCatImages, and the toolbar icons open a share chooser or SettingActivity.
 */
package com.tordafen.presets

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import com.tordafen.presets.RetroApi.ApiClient
import com.tordafen.presets.RetroApi.ApiInterface
import com.tordafen.presets.api.AllApiResponse
import com.tordafen.presets.api.AppConstants
import com.tordafen.presets.recyclerview.setUp
import com.tordafen.presets.utilies.InterstitialAd
import kotlinx.android.synthetic.main.activity_main.*
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MainActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * This is the same list instance that setTopRecycler binds to rv_topMainCat, so later updates
     * must use clear/addAll on it rather than assign a new list.
     */
    private var mainCatLst: MutableList<AllApiResponse.MainCategoryRes.CatList> = mutableListOf()
    private var subCatLst: MutableList<AllApiResponse.SubCatResp.Category> = mutableListOf()
    var TAG = "HomeScreen"
    val apiService: ApiInterface = ApiClient.getAppClient().create(ApiInterface::class.java)
    /**
     * Holds the selected main category id as text; "" means nothing is selected yet, which the
     * refresh handler and the row binding both test.
     */
    var strChoosedMainCat: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)
        InterstitialAd.initBannerView(this, findViewById<AdView>(R.id.bannerAdView))

        // The request is only enqueued here. Its callback runs later, after both recyclers below
        // are bound, and fills mainCatLst.
        fetchAllMainCat()
        subCatLst = mutableListOf()
        setTopRecycler()
        setSubCatRecycler()



        img_back.setImageResource(R.drawable.ic_share)
        img_back.setOnClickListener(this)
        tv_title.text = "Lightroom ${getString(R.string.app_name)}"
        iv_setting.setOnClickListener(this)

        // The spinner is cleared at once. If no category is selected yet, a refresh reloads the
        // main categories; otherwise it reloads only the current category's sub-categories.
        swipe_refresh.setOnRefreshListener {
            swipe_refresh.isRefreshing = false
            if (strChoosedMainCat.equals("")) {
                fetchAllMainCat()
            } else {
                fetchSubCat(strChoosedMainCat)
            }
        }

    }

    private fun setSubCatRecycler() {
        rv_subCat.setHasFixedSize(true)
        // setUp gets the list, the row layout and a bind block that runs per item and finds its
        // views by ids from item_subcat_lst.
        rv_subCat.setUp(
            subCatLst, R.layout.item_subcat_lst,
            { subCat: AllApiResponse.SubCatResp.Category ->
                val srcDrawable = CircularProgressDrawable(this@MainActivity)
                srcDrawable.setStrokeWidth(5f)
                srcDrawable.setCenterRadius(30f)
                srcDrawable.start()
                Picasso.get().load(Uri.parse(subCat.subCatImage)).fit()
                    .placeholder(srcDrawable)
                    .error(R.drawable.app_icon_presets)
                    .into(this.findViewById<ImageView>(R.id.iv_subCat))

                // Prefixing "" turns a null tag into the text "null" instead of failing.
                this.findViewById<TextView>(R.id.tv_subCatType).text = "" + subCat.subCatTag

                // The tag is lowercased, so "Paid" or "PAID" also hides the label; any other tag,
                // such as "free", leaves it visible.
                val data = subCat.subCatTag.toString().toLowerCase()
                if (data.equals("paid")) {
                    this.findViewById<TextView>(R.id.tv_subCatType).visibility = View.GONE
                } else {
                    this.findViewById<TextView>(R.id.tv_subCatType).visibility = View.VISIBLE
                }

                this.findViewById<ImageView>(R.id.iv_subCat).setOnClickListener {
                    // The intent is kept in the shared InterstitialAd.navIntent field before it is
                    // started.
                    InterstitialAd.navIntent = Intent(this@MainActivity, SubCatImages::class.java)
                    // id, name and tag joined with the "^*^^" separator
                    InterstitialAd.navIntent?.putExtra("subCat",
                        "${subCat.subCatId}^*^^${subCat.subCatName}^*^^${subCat.subCatTag}")
                    startActivity(InterstitialAd.navIntent)
                }


            },
            { view: View, position: Int ->

            })
    }

    private fun setTopRecycler() {
        mainCatLst = mutableListOf()
        rv_topMainCat.setHasFixedSize(true)
        // reverseLayout is true, so position 0 is laid out at the far end of the strip instead of
        // the start.
        val horizontalLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, true)
        rv_topMainCat.layoutManager = horizontalLayoutManager
        rv_topMainCat.setUp(
            mainCatLst,
            R.layout.item_main_lst,
            { cat: AllApiResponse.MainCategoryRes.CatList ->
                this.findViewById<TextView>(R.id.tv_mainCat).text = " ${cat.category} "
                // A tap stores the new selection and notifies the adapter so every row rebinds and
                // the underline moves. It then loads that category's sub-categories.
                this.findViewById<TextView>(R.id.tv_mainCat).setOnClickListener {
                    Log.e(TAG, "selected tv_mainCat =${cat.id}")
                    strChoosedMainCat = "${cat.id}"

                    this@MainActivity.findViewById<RecyclerView>(R.id.rv_topMainCat).adapter!!.notifyDataSetChanged()

                    fetchSubCat("${cat.id}")
                }

                // If a row binds while nothing is selected, that row's category becomes the
                // selection and its sub-categories are requested.
                if (strChoosedMainCat.equals("")) {
                    strChoosedMainCat = "${cat.id}"
                    fetchSubCat("${cat.id}")
                }

                // Only the row whose id matches the selection shows the underline. INVISIBLE keeps
                // the space, so the other rows keep the same height.
                if (strChoosedMainCat.equals("${cat.id}")) {
                    Log.e(TAG, "if equals strChoosedMainCat =${cat.id}")
                    this.findViewById<ImageView>(R.id.iv_bottomLine).visibility = View.VISIBLE
                } else {
                    Log.e(TAG, "if not equals strChoosedMainCat =${cat.id}")
                    this.findViewById<ImageView>(R.id.iv_bottomLine).visibility = View.INVISIBLE
                }
            },
            { view: View, position: Int ->

            })
        rv_topMainCat.layoutManager = horizontalLayoutManager

    }

    override fun onResume() {
        super.onResume()

    }


    /**
     * A null body or an empty list leaves the current list and selection unchanged. Exceptions in
     * the handler are only logged.
     */
    private fun fetchAllMainCat() {
        showHideDialog(true)
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"

        Log.e("${TAG}fetchAllMainCat Api", "${AppConstants.BASE_URL}user/bannerImageList")

        apiService.getMainCatResp(headers)
            .enqueue(object :
                Callback<AllApiResponse.MainCategoryRes> {
                override fun onResponse(
                    call: Call<AllApiResponse.MainCategoryRes>,
                    response: Response<AllApiResponse.MainCategoryRes>
                ) {
                    Log.d("Response", "response.body(): ${response.body()}")

                    Log.e("${TAG}fetchAllMainCat Api", Gson().toJson(response.body()))

                    try {
                        if (response.body() != null && response.body()!!.catList.size > 0) {
                            Log.e("${TAG}fetchAllMainCat Api", "${response.body()!!.catList.size}")
                            mainCatLst.clear()
                            // The last category in the response becomes the selection; for ids [3,
                            // 5, 9], "9" is stored.
                            strChoosedMainCat =
                                "${response.body()!!.catList[response.body()!!.catList.size - 1].id.toInt()}"
                            // The sub-category request is started before the main list is
                            // refilled; the two updates do not depend on each other.
                            fetchSubCat(strChoosedMainCat)
                            mainCatLst.addAll(response.body()!!.catList)
                            findViewById<RecyclerView>(R.id.rv_topMainCat).adapter!!.notifyDataSetChanged()

                            findViewById<RecyclerView>(R.id.rv_topMainCat).scrollToPosition(1)

                        }
                    } catch (ex: Exception) {
                        Log.e(TAG, "fetchAllMainCat excep =$ex")
                    }

                }

                // On a network failure the error is only logged, and the lists and selection stay
                // as they were.
                override fun onFailure(call: Call<AllApiResponse.MainCategoryRes>, t: Throwable) {
                    Log.e("${TAG}onFailure ", "fetchAllMainCat=$t")
                }
            })

    }


    /**
     * Loads sub-categories for the given category id. A non-empty result replaces subCatLst and
     * hides the no-record text. A null or empty result shows that text but leaves the previous
     * items in the list.
     */
    private fun fetchSubCat(strCategory: String) {
        showHideDialog(true)

        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/json"

        Log.e(
            "${TAG}fetchSubCat Api",
            "${AppConstants.BASE_URL}user/subCatList?cat_id=$strCategory"
        )

        apiService.getSubCatResp(strCategory, headers).enqueue(object :
            Callback<AllApiResponse.SubCatResp> {
            override fun onResponse(
                call: Call<AllApiResponse.SubCatResp>,
                response: Response<AllApiResponse.SubCatResp>
            ) {
                Log.e("${TAG}fetchSubCat Api", Gson().toJson(response.body()))

                try {
                    if (response.body() != null && response.body()!!.categories.size > 0) {
                        Log.e("${TAG}fetchSubCat Api", "${response.body()!!.categories.size}")
                        subCatLst.clear()
                        subCatLst.addAll(response.body()!!.categories)
                        findViewById<RecyclerView>(R.id.rv_subCat).adapter!!.notifyDataSetChanged()
                        findViewById<TextView>(R.id.tv_noRecordFound).visibility = View.GONE

                    } else {
                        findViewById<TextView>(R.id.tv_noRecordFound).visibility = View.VISIBLE

                    }


                } catch (ex: Exception) {
                    Log.e(TAG, "fetchSubCat excep =$ex")
                }
            }

            override fun onFailure(call: Call<AllApiResponse.SubCatResp>, t: Throwable) {
                Log.e("${TAG}onFailure ", "fetchSubCat=$t")
            }
        })


    }

    /**
     * Sends clicks to the share chooser or the settings screen by view id; other ids do nothing.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            com.unwrapsolutions.presets.R.id.img_back -> {
                socialShare()
            }

            com.unwrapsolutions.presets.R.id.iv_setting -> {

                InterstitialAd.navIntent = Intent(this, SettingActivity::class.java)
                startActivity(InterstitialAd.navIntent)
            }
        }
    }

    /**
     * Offers a plain-text share with a fixed subject and message through the system chooser. The
     * flag asks for the target activity to be cleared when the task is reset.
     */
    fun socialShare() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET)
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            "Presets"
        )
        intent.putExtra(
            Intent.EXTRA_TEXT,
            "Coming Soon Lightroom Presets .. "
        )
        startActivity(Intent.createChooser(intent, "Share to Friends !"))
    }


    private fun showHideDialog(dialogStatus: Boolean) {
    }
}
