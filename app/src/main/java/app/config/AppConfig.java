/*
 * Holds named settings entries in a mutable public map; createDefaults builds a fresh instance
 * with two entries, keyed "wait" and "pob", each setting mode, timeout, maxValue and count.
 */
package app.config;

import java.util.HashMap;

/**
 * App Config
 */
public class AppConfig {

    /**
     * 应用配置项目对象
     */
    public HashMap<String, Entry> entries = new HashMap<>();

    /**
     * Create defaults
     *
     * @return AppConfig
     */
    public static AppConfig createDefaults() {

        // Each call builds a new instance with new entries, so a caller can change the result
        // without changing later defaults.
        AppConfig appConfig = new AppConfig();
        Entry wait = new Entry();
        wait.mode = 1;
        wait.timeout = 10;
        wait.maxValue = 250;
        wait.count = 7;
        Entry pob = new Entry();
        pob.mode = 1;
        pob.timeout = 15;
        pob.count = 10;
        pob.maxValue = 350;
        appConfig.entries.put("wait", wait);
        appConfig.entries.put("pob", pob);
        return appConfig;
    }

    /**
     * App Config Entry - 应用配置项目
     */
    public static class Entry {
        /**
         * 类型
         */
        public int mode;
        /**
         * 间隔时间
         */
        public int timeout;
        /**
         * 阈值
         */
        public int maxValue;
        /**
         * 次数
         */
        public int count;
    }

}
