/*
 * Holds one static Logger, starting as LoggerDefault; setLogger swaps it for all later getLogger
 * callers.
 */
package com.eldavik.gmp.xsm.image.photoview.log;

public final class LogManager {

    private static Logger logger = new LoggerDefault();

    public static void setLogger(Logger logger) {
        LogManager.logger = logger;
    }

    public static Logger getLogger() {
        return logger;
    }

}
