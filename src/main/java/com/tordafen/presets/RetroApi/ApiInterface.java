/*
 * Declares the three Retrofit GET calls that walk the catalogue: categories, then subcategories
 * for a cat_id, then photos for a subcat_id. Each call also sends the headers the caller supplies.
 */
package com.tordafen.presets.RetroApi;

import com.tordafen.presets.api.AllApiResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Query;

public interface ApiInterface {
    @GET("CatList")
    Call<AllApiResponse.MainCategoryRes> getMainCatResp(@HeaderMap Map<String,String> map);
    @GET("subCatList")
    Call<AllApiResponse.SubCatResp> getSubCatResp(@Query("cat_id") String catId,@HeaderMap Map<String,String> map);
    @GET("photolist")
    Call<AllApiResponse.PhotoLstResp> getPhotoLstRes(@Query("subcat_id")String subCatId,@HeaderMap Map<String,String> map);


}
