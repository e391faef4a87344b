/*
 * Serializable photo slot holding a photo string, a name and a required flag, all set by the
 * constructor.
 */
package com.yc.braces.entity;

import java.io.Serializable;

public class PhotoEntity implements Serializable {
    public String photo;
    public String name;
    public boolean required;

    public PhotoEntity(String photo, String name, boolean required) {
        this.photo = photo;
        this.name = name;
        this.required = required;
    }
}
