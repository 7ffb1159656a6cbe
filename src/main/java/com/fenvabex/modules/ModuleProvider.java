/*
 * Lazily created singleton that holds one instance of each module class, keyed by simple class
 * name, along with the current Activity and application set directly through public fields.
 * getGameModule creates a module by reflection on first request and caches it. sortModulesMap
 * reorders the store by ModulePriority so that later iteration follows that order. recycle empties
 * the store and drops the Activity but keeps the application.
 */
package com.fenvabex.modules;

import android.app.Activity;
import android.util.Log;

import com.fenvabex.MyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 游戏模块仓库
 * 保存所有游戏模块，并提供了访问游戏模块的接口
 */
public class ModuleProvider {

    public Activity activity;
    public MyApplication application;

    private static ModuleProvider sInstance;

    /**
     * Keyed by simple class name, so classes with equal simple names in different packages map to
     * one entry; a HashMap has no defined order until sortModulesMap swaps in a LinkedHashMap.
     */
    private Map<String, IModule> mGameModuleStore = new HashMap<>();

    private ModuleProvider() {}

    public static ModuleProvider get() {
        if (sInstance == null) {
            sInstance = new ModuleProvider();
        }
        return sInstance;
    }

    /**
     * 根据模块类名得到模块实例
     *
     * @param className 模块类名
     * @return 模块实例
     */
    public IModule getGameModule(String className) {
        try {
            // Loads the class by its full name and delegates to the Class overload; a missing
            // class is rethrown as a RuntimeException.
            return getGameModule((Class<? extends IModule>) Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Generate game module instance failed.", e);
        }
    }

    /**
     * 根据模块类得到模块实例
     *
     * @param moduleClass 模块类
     * @param <T>         实现游戏模块接口的具体类
     * @return 模块实例
     */
    public <T extends IModule> T getGameModule(Class<T> moduleClass) {
        String moduleName = moduleClass.getSimpleName();
        IModule iModule = mGameModuleStore.get(moduleName);
        if (iModule != null) {
            return (T) iModule;
        }
        try {
            // newInstance needs an accessible no-argument constructor; any failure is wrapped in a
            // RuntimeException and nothing is cached.
            iModule = moduleClass.newInstance();
            mGameModuleStore.put(moduleName, iModule);
            return (T) iModule;
        } catch (Exception e) {
            throw new RuntimeException("Generate game module instance failed.", e);
        }
    }

    /**
     * 获取全部注册的模块
     *
     * @return 所有游戏模块
     */
    public List<IModule> getGameModules() {
        // A new list in the store's current iteration order, which is priority order only after
        // sortModulesMap has run.
        return new ArrayList<>(mGameModuleStore.values());
    }

    /**
     * 清理模块仓库
     */
    public void recycle() {
        mGameModuleStore.clear();
        activity = null;
    }

    /**
     * 获取Activity实例
     *
     * @return Activity实例
     */
    public Activity getActivity() {
        return activity;
    }

    /**
     * 获取Application实例
     *
     * @return Application实例
     */
    public MyApplication getApplication() {
        return application;
    }

    /**
     * 模块执行顺序：
     * 更新了模块集合中所有模块的执行先后顺序。即需要有优先级要求的模块，可以调整自己在模块集合中的执行先后顺序。
     *
     * @see ModulePriority
     */
    public void sortModulesMap() {
        if (mGameModuleStore.isEmpty()) {
            return;
        }

        List<Map.Entry<String, IModule>> list = new ArrayList<>(mGameModuleStore.entrySet());
        // 通过自定义注解【模块优先级】，达到调整模块执行顺序的目的
        Collections.sort(list, (o1, o2) -> {

            int p1 = 0;
            int p2 = 0;

            IModule iModule1 = o1.getValue();
            ModulePriority annotation1 = iModule1.getClass().getAnnotation(ModulePriority.class);
            if (annotation1 != null) {
                p1 = annotation1.value();
            }

            IModule iModule2 = o2.getValue();
            ModulePriority annotation2 = iModule2.getClass().getAnnotation(ModulePriority.class);
            if (annotation2 != null) {
                p2 = annotation2.value();
            }

            // Descending by priority: a module marked 999 against an unannotated one gives 0 - 999
            // = -999, so the 999 module comes first. Collections.sort is stable, so equal
            // priorities keep their previous map order.
            return p2 - p1;
        });

        // A LinkedHashMap keeps insertion order, so the sorted order holds for getGameModules;
        // modules created after this call are appended at the end.
        mGameModuleStore = new LinkedHashMap<>();
        Log.d("WJUtilsAndroid", "Print modules order. ");
        for (Map.Entry<String, IModule> item : list) {
            Log.d("WJUtilsAndroid", "modules[" + list.indexOf(item) + "][" + item.getKey() + "]");
            mGameModuleStore.put(item.getKey(), item.getValue());
        }
    }

}
