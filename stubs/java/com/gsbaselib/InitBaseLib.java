/*
 * Stand-in for the maker's base library com.gsbaselib (not served): InitBaseLib, the library's single
 * instance with its ConfigManager. The base address is the app's server setting
 * (Variables.serverHost), so modules that read it reach the server the app talks to.
 */
package com.gsbaselib;

import com.soldador.base.global.Variables;

public class InitBaseLib {
    private static final InitBaseLib INSTANCE = new InitBaseLib();
    private final ConfigManager configManager = new ConfigManager();

    public static InitBaseLib getInstance() {
        return INSTANCE;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public static class ConfigManager {
        public String getBaseUrl() {
            return Variables.getServerUrl();
        }

        public String getH5ServerUrl() {
            return Variables.getH5ServerUrl();
        }
    }
}
