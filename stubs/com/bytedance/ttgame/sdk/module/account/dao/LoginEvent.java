// Stand-in for the SDK's login event, posted on EventBus when a login succeeds.
package com.bytedance.ttgame.sdk.module.account.dao;

public class LoginEvent {
}
