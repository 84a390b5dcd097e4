/*
 * Receives the HttpResult of a finished request, called on the main thread.
 */
package com.miritix.whatsjoke.http;

public interface HttpCallbackInterface{  
    public void onFinish(HttpResult res);
}
