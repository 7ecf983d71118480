/*
 * Process-wide registry that maps an int key to a list of listeners. notifyDataChange calls each
 * listener for that key in registration order.
 */
package com.ixvivel.mobile_jchxq.util;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局通知：按key注册监听，一个key可以有多个监听
 */
public class AppObserverUtils {

    /**
     * Static for the whole process; the map and its lists have no synchronisation.
     */
    private static Map<Integer, List<ObserverListener>> mObservers = new HashMap<>();

    public static void registerObserver(int key, ObserverListener listener) {
        List<ObserverListener> list = mObservers.get(key);
        if (list == null) {
            list = new ArrayList<>();
            mObservers.put(key, list);
        }
        // A listener registered twice is stored twice and is notified twice.
        list.add(listener);
    }

    /**
     * 移除该key下的所有监听
     */
    public static void unRegisterObserver(int key) {
        // Listeners stay in the static map, and so stay reachable, until their key is removed
        // here.
        mObservers.remove(key);
    }

    public static void notifyDataChange(int key, Bundle bundle, Object data) {
        // A key with no listeners makes this a no-op.
        List<ObserverListener> list = mObservers.get(key);
        if (list == null) {
            return;
        }
        // 监听里可能finish或重新注册，所以遍历副本
        for (ObserverListener listener : new ArrayList<>(list)) {
            listener.notifyChange(bundle, data);
        }
    }
}
