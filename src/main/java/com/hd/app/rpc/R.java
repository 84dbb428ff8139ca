package com.hd.app.rpc;

public final class R {

    private R() {
    }

}
