package com.soldador.server;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Files the app uploads through its cloud-storage helper (com.gsbaselib Upload stand-in): kept by key,
 * answered with the key and the address that names it.
 */
final class FileEndpoints {

    private FileEndpoints() {
    }

    private static final Map<Store, Map<String, Integer>> FILES = new WeakHashMap<>();

    /** The uploaded files of this stand-in, by key (their sizes). */
    static synchronized Map<String, Integer> files(Store store) {
        return FILES.computeIfAbsent(store, s -> new ConcurrentHashMap<>());
    }

    static void register(StandInServer server) {
        Store store = server.store();
        server.on("files/upload", call -> {
            String key = call.required("key");
            if (call.body.isEmpty()) throw new StandInServer.ApiError(1, "文件为空");
            files(store).put(key, call.body.length());
            return new StandInServer.Raw(Map.of("key", key, "url", call.base() + "files/" + key));
        });
    }
}
