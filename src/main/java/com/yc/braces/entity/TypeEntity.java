/*
 * Name/id pair; the constructor takes the name first, then the id.
 */
package com.yc.braces.entity;

public class TypeEntity {
    public String name;
    public String id;

    public TypeEntity(String name, String id) {
        this.name = name;
        this.id = id;
    }
}
