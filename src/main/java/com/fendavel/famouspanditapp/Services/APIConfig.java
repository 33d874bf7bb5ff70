/*
 * Keeps API settings in one lazily created instance, read through getConfig, and hands out one
 * shared thread pool; the base URL can be overridden by a system property.
 */
package com.fendavel.famouspanditapp.Services;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class APIConfig {

    private static ExecutorService scheduler;
    private static Object syncRoot = new Object();
    private static APIConfig config;

    private String username = "YOUR_API_USER_ID";
    private String apiKey = "YOUR_API_KEY";
    private String baseURL = "https://api.vedicrishiastro.com/v1";


    public static APIConfig getConfig()
    {
        // The first call creates the instance; later calls return that same object.
        if(config == null)
        {
            config = new APIConfig();
        }
        return config;
    }

    public String getUsername() {
        return username;
    }

    public String getApiKey() {
        return apiKey;
    }

    public static ExecutorService getScheduler()
    {
        // Locking syncRoot makes the null check and creation one step, so concurrent first callers
        // get the same cached pool.
        synchronized(syncRoot)
        {
            if (scheduler == null)
            {
                scheduler = Executors.newCachedThreadPool();
            }
            return scheduler;
        }
    }

    public String getBaseURL() {
        // Read on every call, so a base set after the config was created still applies.
        return System.getProperty("famouspandit.api.base", baseURL);
    }
}
