/*
 * Public-field order summary: customer, order id, money, time, status and cycle counters.
 */
package com.yc.braces.entity;

public class DataEntity {
    public String id;
    public String name;
    public String phone;
    public String order_id;
    public String money;
    public String time;
    public String okDesc;
    public int status;
    public int cycle;
    public int current_cycle;
}
