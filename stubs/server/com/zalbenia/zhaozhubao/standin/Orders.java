/*
 * Stand-in for the app's back end: each user's shopping cart and orders, as in-memory state behind the paths that register() adds.
 */
package com.zalbenia.zhaozhubao.standin;

public class Orders {
    private final Backend backend;

    Orders(Backend backend) {
        this.backend = backend;
    }

    void register(StandInServer server) {
    }
}
