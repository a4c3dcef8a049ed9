/*
 * Stores two app-wide values in private SharedPreferences: an all-purchase flag saved as the
 * string "all", and an integer count of pending presets. Each value has its own preferences file,
 * named the same as its key.
 */
package com.tordafen.presets;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    Context activity;

    public SharedPref(Context activity) {
        this.activity = activity;

    }

    /**
     * commit() writes synchronously, so a getAllPurchase call right after this already returns
     * "all".
     */
    public void setAllPurchase(){
        SharedPreferences preferences=activity.getSharedPreferences("allPurhcase",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putString("allPurhcase","all");
        editor.commit();
    }


    /**
     * Returns an empty string until setAllPurchase has run.
     */
    public String getAllPurchase(){
        SharedPreferences preferences=activity.getSharedPreferences("allPurhcase",Context.MODE_PRIVATE);
        return preferences.getString("allPurhcase","");
    }

    public void setPendingPresets(int presets){
        SharedPreferences preferences=activity.getSharedPreferences("pendingPresets",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt("pendingPresets",presets);
        editor.commit();


    }

    /**
     * Returns 0 when no count has been stored yet.
     */
    public int getPendingPresets(){

        SharedPreferences preferences=activity.getSharedPreferences("pendingPresets",Context.MODE_PRIVATE);
        return preferences.getInt("pendingPresets",0);

    }





}
