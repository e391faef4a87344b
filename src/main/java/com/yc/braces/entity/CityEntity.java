/*
 * City name with its area names; ProvinceEntity lists these.
 */
package com.yc.braces.entity;

import java.util.ArrayList;
import java.util.List;

public class CityEntity {
    public String name;
    public List<String> areaEntities = new ArrayList<>();
}
