/*
 * Holds one plan's id, name, amount and detail as strings, with plain getters and setters; being
 * Serializable, it can be put in an Intent extra.
 */
package com.meldemex.blueair.model;

import java.io.Serializable;

public class amcPlansItem implements Serializable {

    /**
     * Amount is text, not a number; every field stays null until set.
     */
    private String Id, Name, Amount, Detail;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getDetail() {
        return Detail;
    }

    public void setDetail(String detail) {
        Detail = detail;
    }
}
