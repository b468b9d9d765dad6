package com.umeng.socialize.sso;

import android.content.Intent;

/**
 * Stand-in for the social share SDK's SSO handler type, written from this app's caller; not the
 * SDK's code. This build has no sign-in, so nothing implements it.
 */
public interface UMSsoHandler {

    void authorizeCallBack(int requestCode, int resultCode, Intent data);
}
