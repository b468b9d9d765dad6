/*
 * Stand-in for the app's back end: the web pages that its web page screen shows, behind the paths that
 * register() adds.
 */
package com.zalbenia.zhaozhubao.standin;

public class Pages {
    private final Backend backend;

    Pages(Backend backend) {
        this.backend = backend;
    }

    void register(StandInServer server) {
    }
}
