/*
 * Stand-in for the consent/ad SDK's configuration (the SDK is not rebuilt here): it only holds
 * the values the application sets.
 */
package com.bear.sdk;

public class SdkConfig {

    public final String appName;
    public final String ownerName;
    public final int icon;
    public final Class<?> mainActivity;
    public final int errorIcon;
    public final String policyAppName;
    public final String sdkKey;

    private SdkConfig(Builder builder) {
        appName = builder.appName;
        ownerName = builder.ownerName;
        icon = builder.icon;
        mainActivity = builder.mainActivity;
        errorIcon = builder.errorIcon;
        policyAppName = builder.policyAppName;
        sdkKey = builder.sdkKey;
    }

    public static class Builder {
        private String appName;
        private String ownerName;
        private int icon;
        private Class<?> mainActivity;
        private int errorIcon;
        private String policyAppName;
        private String sdkKey;

        public Builder setAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder setOwnerName(String ownerName) {
            this.ownerName = ownerName;
            return this;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setMainActivity(Class<?> mainActivity) {
            this.mainActivity = mainActivity;
            return this;
        }

        public Builder setErrorIcon(int errorIcon) {
            this.errorIcon = errorIcon;
            return this;
        }

        public Builder setPolicyAppName(String policyAppName) {
            this.policyAppName = policyAppName;
            return this;
        }

        public Builder setSdkKey(String sdkKey) {
            this.sdkKey = sdkKey;
            return this;
        }

        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
