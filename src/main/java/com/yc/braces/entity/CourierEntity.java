/*
 * Courier record with id, company name and code strings.
 */
package com.yc.braces.entity;

public class CourierEntity {
    public String id;
    public String company;
    public String code;
}
