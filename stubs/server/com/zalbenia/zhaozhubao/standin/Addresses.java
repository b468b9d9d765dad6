/*
 * Stand-in for the app's back end: each user's delivery addresses, as in-memory state behind the paths that register() adds.
 */
package com.zalbenia.zhaozhubao.standin;

public class Addresses {
    private final Backend backend;

    Addresses(Backend backend) {
        this.backend = backend;
    }

    void register(StandInServer server) {
    }
}
