/*
 * One logistics step: a time string and a description.
 */
package com.yc.braces.entity;

public class LogisticsEntity {
    public String time;
    public String desc;
}
