package com.startapp.android.publish.splash;

/**
 * Stand-in for StartApp's splash settings: each setter only hands the config back.
 */
public class SplashConfig {

    public enum Theme {
        ASHEN_SKY
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setLogo(int logo) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }
}
