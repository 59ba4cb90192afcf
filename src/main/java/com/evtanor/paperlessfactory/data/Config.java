/*
 * Compile-time constants; refreshIntervalInSec (180) sets the sync timer period in App, multiplied
 * by 1000 to give 180000 ms.
 */
package com.evtanor.paperlessfactory.data;

public class Config {
    public static final boolean debugEnabled = false;
    public static final int    refreshIntervalInSec = 180;
    public static final String apiLicenceKey = "YOUR_API_LICENCE_KEY";
    public static final String DEFAULT_MARKET_ID = "1";
    public static final String DEFAULT_DEALER_ID = "123";
    public static final String BEARER_TOKEN_HEADER = "Authorization";
    public static final boolean securityEnabled = true;
}
