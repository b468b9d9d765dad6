/*
 * Stand-in for the app's back end: the diamond catalogue and the home banners, as in-memory state behind the paths that register() adds.
 */
package com.zalbenia.zhaozhubao.standin;

public class Catalogue {
    private final Backend backend;

    Catalogue(Backend backend) {
        this.backend = backend;
    }

    void register(StandInServer server) {
    }
}
