package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Stand-in for the game's native side: ADPayManager's native callbacks, each printed and kept in order. */
@Implements(ADPayManager.class)
public class ShadowADPayManager {
    public static final List<String> calls = new ArrayList<>();

    private static void call(String call) {
        System.out.println(call);
        calls.add(call);
    }

    @Implementation
    protected static void onPaySuccess() {
        call("onPaySuccess");
    }

    @Implementation
    protected static void setProductPrice(int pid, String price) {
        call("setProductPrice " + pid + " " + price);
    }

    @Implementation
    protected static void onPayChaXunFail() {
        call("onPayChaXunFail");
    }

    @Implementation
    protected static void onPayChaXunSuccess() {
        call("onPayChaXunSuccess");
    }
}
