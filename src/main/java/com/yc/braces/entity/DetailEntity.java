/*
 * Gathers one order's detail: the OrderEntity, its state, correct entries, confirm data, money,
 * cycle and courier fields, and the CourierEntity choices. Every list field starts empty, never
 * null.
 */
package com.yc.braces.entity;

import java.util.ArrayList;
import java.util.List;

public class DetailEntity {
    public OrderEntity orderEntity;
    public String stateText;
    public int state;
    public CorrectEntity correctEntity;
    public List<CorrectEntity> correctEntities = new ArrayList<>();
    public String confirmId;
    public String confirmDesc;
    public String money;
    public List<String> confirmData = new ArrayList<>();
    public String cycleId;
    public String courier_code;
    public String courier_id;
    public String courier_name;
    public String file_url;
    public List<CourierEntity> courierEntities = new ArrayList<>();
}
