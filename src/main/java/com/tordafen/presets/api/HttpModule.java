/*
 * Dagger module that gives one OkHttpClient whose interceptor logs full request and response
 * bodies. ApiClient obtains it through the generated factory.
 */
package com.tordafen.presets.api;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Supplies the OkHttpClient, logging each request and response body.
 */
@Module
public class HttpModule {

    @Provides
    public OkHttpClient provideHttpLogging() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        return new OkHttpClient.Builder().addInterceptor(logging).build();
    }
}
