/*
 * Returns milliseconds since the previous getInterval call, and 0 on the first call; e.g. calls at
 * times 1000 and 1250 return 0, then 250.
 */
package com.miritix.whatsjoke.common;

public class TimeRecord {
    private static long currentTime = 0;
    private static long startTime = 0;
    public static long getInterval() {
        long interval = 0;
        currentTime = System.currentTimeMillis();
        if (startTime == 0) {
            startTime = currentTime;
        } else {
            interval = currentTime - startTime;
            startTime = currentTime;
        }
        
        return interval;
    }
}
