package com.tordafen.presets.RetroApi;

import com.tordafen.presets.api.AppConstants;
import com.tordafen.presets.api.HttpModule;
import com.tordafen.presets.api.HttpModule_ProvideHttpLoggingFactory;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client at AppConstants.BASE_URL, read on every call so that a change at
 * runtime takes effect for the next screen.
 */
public class ApiClient {

    /**
     * Each call builds a new Retrofit with its own OkHttpClient from HttpModule, so a test can
     * repoint BASE_URL between screens.
     */
    public static Retrofit getAppClient() {
        // Retrofit throws IllegalArgumentException unless BASE_URL ends in '/', so every value set
        // at runtime must keep the trailing slash.
        return new Retrofit.Builder()
                .baseUrl(AppConstants.BASE_URL)
                .client(HttpModule_ProvideHttpLoggingFactory.create(new HttpModule()).get())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
