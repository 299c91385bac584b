// Stand-in for the SDK's secure module; ServiceManager registers one that logs each report.
package com.bytedance.ttgame.module.secure.api;

public interface ISecureService {
    void reportNow(String scene);
}
