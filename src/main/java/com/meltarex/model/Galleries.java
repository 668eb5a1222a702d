/*
 * Holds a gallery item's id, picture and description as passed to the constructor, null included,
 * and returns them unchanged.
 */
package com.meltarex.model;

public class Galleries {
    String id, picture, desc;
    public Galleries(String id, String picture, String desc) {
        this.id = id;
        this.picture = picture;
        this.desc = desc;
    }

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }
    public String getDesc() {
        return desc;
    }
}
