// Stand-in for the SDK's succession code result handed to the game.
package com.bytedance.ttgame.rocketapi.account;

public class SuccessionCodeResult {
    public int code;
    public String message;
    public SuccessionCodeInfo data;
}
