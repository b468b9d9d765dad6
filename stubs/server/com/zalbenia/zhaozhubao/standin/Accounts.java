/*
 * Stand-in for the app's back end: users, verification codes, log-in, profiles, verifications and certificate queries, as in-memory state behind the paths that register() adds.
 */
package com.zalbenia.zhaozhubao.standin;

public class Accounts {
    private final Backend backend;

    Accounts(Backend backend) {
        this.backend = backend;
    }

    void register(StandInServer server) {
    }
}
