// Stand-in for the SDK's service registry: it loads the SDK's modules, the stand-ins, itself.
package com.bytedance.ttgame.framework.module.spi;

import android.util.Log;

import com.bytedance.ttgame.module.redpacket.api.IRedPacketService;
import com.bytedance.ttgame.module.secure.api.ISecureService;
import com.bytedance.ttgame.sdk.module.account.api.ITTAccountService;
import com.bytedance.ttgame.sdk.module.account.api.TTAccountService;

import java.util.HashMap;
import java.util.Map;

public class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();
    private final Map<Class<?>, Object> services = new HashMap<>();

    public static ServiceManager get() {
        return INSTANCE;
    }

    // Loads every module afresh, as the SDK's init does in a new process.
    public void loadModules() {
        services.clear();
        services.put(ITTAccountService.class, new TTAccountService());
        services.put(ISecureService.class, (ISecureService) scene -> Log.i("ISecureService", "reportNow " + scene));
        services.put(IRedPacketService.class, (IRedPacketService) () -> Log.i("IRedPacketService", "relateRedPacket"));
    }

    public Object getService(Class<?> clazz) {
        if (services.isEmpty()) {
            loadModules();
        }
        return services.get(clazz);
    }
}
