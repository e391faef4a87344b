/*
 * Plain holder of an id, a name and a number string.
 */
package com.yc.braces.entity;

public class CorrectEntity {
    public String id;
    public String name;
    public String number;
}
