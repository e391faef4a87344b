/*
 * Public-field user record: name, mobile, photo and id strings.
 */
package com.yc.braces.entity;

public class UserInfo {
    public String name;
    public String mobile;
    public String photo;
    public String id;
}
