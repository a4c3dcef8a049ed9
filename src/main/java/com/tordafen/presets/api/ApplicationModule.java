/*
 * Dagger module that supplies the Application given to its constructor as the Context qualified
 * with @ApplicationContext. The singleton scope means every injection point receives that same
 * object.
 */
package com.tordafen.presets.api;

import android.app.Application;
import android.content.Context;

import com.tordafen.presets.api.interfaces.ApplicationContext;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    private Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @ApplicationContext
    @Singleton
    public Context provideContext() {
        return application;
    }
}
