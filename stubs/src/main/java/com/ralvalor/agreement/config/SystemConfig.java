/*
 * Stand-in for the maker's agreement library, which can't be had here: the program's settings,
 * read from systemconfig.properties on the class path. A JVM system property of the same name
 * takes the place of a file setting.
 */
package com.ralvalor.agreement.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SystemConfig {

    private static final SystemConfig INSTANCE = new SystemConfig();

    private final Properties properties = new Properties();

    private SystemConfig() {
        try (InputStream in = SystemConfig.class.getResourceAsStream("/systemconfig.properties")) {
            if (in != null) {
                properties.load(new java.io.InputStreamReader(in, "UTF-8"));
            }
        } catch (IOException e) {
            throw new IllegalStateException("systemconfig.properties can't be read", e);
        }
    }

    public static SystemConfig getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return System.getProperty(key, properties.getProperty(key));
    }

    /** true when the setting is "true" (ignoring case); false when unset */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }
}
