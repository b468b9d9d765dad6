package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the social share SDK's SocializeConfig, written from this app's caller; not the
 * SDK's code. This build has no sign-in: no SSO handler is ever registered, so none is found.
 */
public class SocializeConfig {

    private static final SocializeConfig CONFIG = new SocializeConfig();

    public static SocializeConfig getSocializeConfig() {
        return CONFIG;
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        // requestCode is ignored here; in the SDK it selects the handler registered for that
        // platform's request code.
        return null;
    }
}
