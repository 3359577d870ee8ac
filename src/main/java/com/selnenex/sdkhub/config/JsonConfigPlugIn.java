/*
 * Gson shape of one plugin entry: the class to create and its process entries.
 */
package com.selnenex.sdkhub.config;

import java.util.ArrayList;

public class JsonConfigPlugIn {
    public String className;
    public ArrayList<JsonConfigProcess> processConfigs;
}
