/*
 * Province name with its CityEntity list, which starts empty.
 */
package com.yc.braces.entity;

import java.util.ArrayList;
import java.util.List;

public class ProvinceEntity {
    public String name;
    public List<CityEntity> cityEntities = new ArrayList<>();
}
