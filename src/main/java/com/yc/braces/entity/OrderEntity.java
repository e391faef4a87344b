/*
 * Serializable order form with customer fields and three PhotoEntity lists, so it can travel whole
 * inside an Intent or Bundle. Each photo list starts empty.
 */
package com.yc.braces.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderEntity implements Serializable {
    public String id;
    public String name;
    public String phone;
    public String desc;
    //1 女 2 男
    public int sex = 1;
    public ArrayList<PhotoEntity> outData = new ArrayList<>();
    public ArrayList<PhotoEntity> inData = new ArrayList<>();
    public ArrayList<PhotoEntity> xData = new ArrayList<>();
}
