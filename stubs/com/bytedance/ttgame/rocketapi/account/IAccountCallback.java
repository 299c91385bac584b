// Stand-in for the SDK's account callback.
package com.bytedance.ttgame.rocketapi.account;

import android.support.annotation.Nullable;

public interface IAccountCallback<T> {
    void onSuccess(@Nullable T result);

    void onFailed(@Nullable T result);
}
