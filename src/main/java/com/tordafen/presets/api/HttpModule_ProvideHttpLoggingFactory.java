/*
 * Dagger Factory that builds the OkHttpClient by calling HttpModule.provideHttpLogging on the
 * module it holds, each time get() runs. The static form lets callers skip creating an instance,
 * and checkNotNullFromProvides throws if the module returns null.
 */
package com.tordafen.presets.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class HttpModule_ProvideHttpLoggingFactory implements Factory<OkHttpClient> {
    private final HttpModule module;

    public HttpModule_ProvideHttpLoggingFactory(HttpModule module) {
        this.module = module;
    }

    @Override
    public OkHttpClient get() {
        return provideHttpLogging(module);
    }

    public static HttpModule_ProvideHttpLoggingFactory create(HttpModule module) {
        return new HttpModule_ProvideHttpLoggingFactory(module);
    }

    public static OkHttpClient provideHttpLogging(HttpModule module) {
        return Preconditions.checkNotNullFromProvides(module.provideHttpLogging());
    }
}
