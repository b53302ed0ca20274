// Stand-in for the Umeng share SDK (served by no registry here): only what this project calls.
package com.umeng.socialize;

/**
 * The mini program type that shares send, as WeChat numbers it: 0 release, 1 test, 2 preview.
 */
public class Config {
    public static int miniType = 0;

    public static void setMiniTest() {
        miniType = 1;
    }

    public static void setMiniPreView() {
        miniType = 2;
    }
}
