// Stand-in for the SDK's red packet module; ServiceManager registers one that logs each call.
package com.bytedance.ttgame.module.redpacket.api;

public interface IRedPacketService {
    void relateRedPacket();
}
