/*
 * Application class that runs SugarApp's startup first, then enables Stetho with defaults.
 */
package edu.garvenex.baserrikoa.Control;

import com.facebook.stetho.Stetho;
import com.orm.SugarApp;

public class MyApplication extends SugarApp {
    @Override
    public void onCreate() {
        super.onCreate();
        Stetho.initializeWithDefaults(this);
    }
}
