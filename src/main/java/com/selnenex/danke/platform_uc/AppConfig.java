/*
 * Constants that the UC login, pay and ad setup read at startup.
 */
package com.selnenex.danke.platform_uc;

public class AppConfig {

    public static final Integer GameId = 0;

    public static final String AppId = "YOUR_UC_AD_APP_ID";
}
