/*
 * Holds a single string flag, set once by the constructor.
 */
package com.sc.basis.entity;

public class LoginEventEntity {
    public String flag;

    public LoginEventEntity(String flag) {
        this.flag = flag;
    }
}
