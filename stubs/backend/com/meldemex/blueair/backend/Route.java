// Part of the stand-in backend: one service method, answering a request with its JSON reply.
package com.meldemex.blueair.backend;

/**
 * One service method (the path segment after "*.svc"). Returns the whole reply body: compact JSON
 * text such as JSONObject.toString() or JSONArray.toString().
 */
public interface Route {
    String handle(Request request) throws Exception;
}
