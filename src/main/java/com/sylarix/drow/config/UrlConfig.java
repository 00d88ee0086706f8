/*
 * Holds the base addresses of the web pages and of the service interface.
 */
package com.sylarix.drow.config;

public class UrlConfig {    //定义url

    public static final String STATIC_URL = "http://web.example";
    public static final String INTERFACE_URL = "http://api.example:8002/service-appplatform";
}
