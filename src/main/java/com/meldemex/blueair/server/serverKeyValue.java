/*
 * One form field, set only in the constructor; serverThread URL-encodes its key and value into a
 * POST body.
 */
package com.meldemex.blueair.server;

public class serverKeyValue {

    private String key;
    private String value;

    public serverKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
