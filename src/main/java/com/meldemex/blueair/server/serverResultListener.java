/*
 * Callback that receives a server request's result as one string.
 */
package com.meldemex.blueair.server;

public interface serverResultListener {
    void onComplete(String result);
}
