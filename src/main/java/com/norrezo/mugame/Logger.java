/*
 * Provides a static log call that applies String.format to a format and its arguments.
 */
package com.norrezo.mugame;

public class Logger {
    private static final String TAG=StringDecoder.decode("","");
    public static void log(String format, Object... args){
        String.format(format, args);
    }
}
