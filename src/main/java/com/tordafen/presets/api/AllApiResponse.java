/*
 * Gson mapping types for the three catalogue responses. Each response has an error string and a
 * list of items, matched to the JSON by their @SerializedName keys. MainCategoryRes holds
 * categories, SubCatResp holds subcategories that carry a cat_id, and PhotoLstResp holds photos
 * that carry a sub_category_id. The ids in one response therefore supply the query value for the
 * next request.
 */
package com.tordafen.presets.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AllApiResponse {
    public class MainCategoryRes{
        @SerializedName("error")
        @Expose
        public String error;
        /**
         * Stays null when the JSON has no CatList key, so callers must check it before iterating.
         */
        @SerializedName("CatList")
        @Expose
        public List<CatList> catList = null;

        public class CatList {

            /**
             * Declared as Integer rather than int, so a missing id reads as null instead of 0.
             */
            @SerializedName("id")
            @Expose
            public Integer id;
            @SerializedName("category")
            @Expose
            public String category;

        }
    }
     public class SubCatResp{
         @SerializedName("error")
         @Expose
         public String error;
         @SerializedName("categories")
         @Expose
         public List<Category> categories = null;

         public class Category {

             /**
              * Ids come back as strings here, unlike CatList.id, which is an Integer and must be
              * turned into a String before it is sent as cat_id.
              */
             @SerializedName("sub_cat_id")
             @Expose
             public String subCatId;
             @SerializedName("cat_id")
             @Expose
             public String catId;
             @SerializedName("sub_cat_name")
             @Expose
             public String subCatName;
             @SerializedName("sub_cat_tag")
             @Expose
             public String subCatTag;
             @SerializedName("sub_cat_image")
             @Expose
             public String subCatImage;

         }
     }

     public class PhotoLstResp{
         @SerializedName("error")
         @Expose
         public String error;
         @SerializedName("message")
         @Expose
         public String message;
         /**
          * Null rather than empty when the key is absent.
          */
         @SerializedName("photolist")
         @Expose
         public List<Photolist> photolist = null;

         public class Photolist {

             @SerializedName("id")
             @Expose
             public String id;
             @SerializedName("sub_category_id")
             @Expose
             public String subCategoryId;
             @SerializedName("photo_name")
             @Expose
             public String photoName;
             @SerializedName("photodns")
             @Expose
             public String photodns;
             @SerializedName("photo_before")
             @Expose
             public String photoBefore;
             @SerializedName("photo_after")
             @Expose
             public String photoAfter;
             @SerializedName("created_at")
             @Expose
             public String createdAt;
             @SerializedName("updated_at")
             @Expose
             public String updatedAt;

         }

     }
}
