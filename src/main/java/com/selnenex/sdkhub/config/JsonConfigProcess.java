/*
 * Gson shape of one process entry: the class to create.
 */
package com.selnenex.sdkhub.config;

public class JsonConfigProcess {
    public String className;
}
