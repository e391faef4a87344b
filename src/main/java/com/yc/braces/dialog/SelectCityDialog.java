/*
 * Lets the user pick a province, city and area from three linked wheels filled from the bundled
 * address.json asset. The constructor parses the whole file once into provinces, a tree of
 * ProvinceEntity to CityEntity to area strings, plus provinceData holding just the province names.
 * initView binds the wheels: changing the province refills the city and area wheels, changing the
 * city refills the area wheel, and confirming dismisses the dialog and reports the three chosen
 * names joined by spaces.
 */
package com.yc.braces.dialog;

import android.content.Context;
import android.content.res.AssetManager;
import android.view.Gravity;

import com.sc.basis.dialog.BaseDialog;
import com.sc.basis.widget.WheelPicker;
import com.yc.braces.R;
import com.yc.braces.entity.CityEntity;
import com.yc.braces.entity.ProvinceEntity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectCityDialog extends BaseDialog {

    private WheelPicker<String> province, city, area;

    /**
     * Province names are kept twice, in provinceData for the wheel and in each entity's name; both
     * lists grow in the same order, so they share indices.
     */
    private List<ProvinceEntity> provinces = new ArrayList<>();
    private List<String> provinceData = new ArrayList<>();
    /**
     * Reused for every province change; setCity clears and refills it and hands the same instance
     * to the city wheel.
     */
    private List<String> cityData = new ArrayList<>();

    public SelectCityDialog(Context ctx) {
        super(ctx);
        AssetManager asset = ctx.getAssets();
        try {
            StringBuilder stringBuilder = new StringBuilder();
            // Expected shape: an array of one-key objects mapping a province name to an array of
            // one-key objects, each mapping a city name to an array of area strings. Only the
            // first key of each object is read.
            BufferedReader reader = new BufferedReader(new InputStreamReader(asset.open("address.json")));
            String line;
            while ((line=reader.readLine())!= null) {
                stringBuilder.append(line);
            }
            reader.close();
            JSONArray array = new JSONArray(stringBuilder.toString());
            ProvinceEntity entity;
            CityEntity cityEntity;
            JSONObject jsonObject;
            JSONArray jsonArray;
            provinces.clear();
            provinceData.clear();
            for (int i = 0; i < array.length(); i++) {
                jsonObject = array.getJSONObject(i);
                Iterator<String> iterator = jsonObject.keys();
                entity = new ProvinceEntity();
                entity.name = iterator.next();
                provinceData.add(entity.name);
                jsonArray = jsonObject.getJSONArray(entity.name);
                for (int j = 0; j < jsonArray.length(); j++) {
                    jsonObject = jsonArray.getJSONObject(j);
                    iterator = jsonObject.keys();
                    cityEntity = new CityEntity();
                    cityEntity.name = iterator.next();
                    JSONArray areaArray = jsonObject.getJSONArray(cityEntity.name);
                    for(int k = 0; k < areaArray.length(); k++){
                        cityEntity.areaEntities.add(areaArray.getString(k));
                    }
                    entity.cityEntities.add(cityEntity);
                }
                provinces.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.dialog_select_city);
        setWidth();
        setGravity(Gravity.BOTTOM);

        province = findViewById(R.id.wheelPicker_province);
        city = findViewById(R.id.wheelPicker_city);
        area = findViewById(R.id.wheelPicker_area);
        ok = findViewById(R.id.tv_dialog_ok);

        ok.setOnClickListener(view -> {
            myDismiss();
            // Builds "province city area" from the current wheel positions; the province position
            // indexes both provinceData and provinces, and the city position indexes that
            // province's cities.
            baseDialogListener.ok(provinceData.get(province.getCurrentPosition()) +
                    " " + provinces.get(province.getCurrentPosition()).cityEntities.get(city.getCurrentPosition()).name +
                    " " + provinces.get(province.getCurrentPosition()).cityEntities.get(city.getCurrentPosition()).areaEntities.get(area.getCurrentPosition()));
        });

        province.setDataList(provinceData);
        // Starts on the first city of the first province, so the data needs at least one province
        // with one city or these get(0) calls throw.
        setCity(0);
        setArea(0, 0);
        province.setOnWheelChangeListener((value, position) -> {
            setCity(position);
            // Areas follow the new province's first city, matching the start of the refreshed city
            // list; for example, moving to province 3 shows the areas of city 0 in provinces[3].
            area.setDataList(provinces.get(position).cityEntities.get(0).areaEntities);
        });
        // Uses the province wheel's current position, because city indices are only meaningful
        // within that province.
        city.setOnWheelChangeListener((value, position) ->
                setArea(province.getCurrentPosition(), position));
    }

    private void setCity(int position){
        cityData.clear();
        for (int i = 0; i < provinces.get(position).cityEntities.size(); i++) {
            cityData.add(provinces.get(position).cityEntities.get(i).name);
        }
        city.setDataList(cityData);
    }

    private void setArea(int province, int city){
        // Passes the entity's own area list to the wheel, unlike setCity, which copies names into
        // cityData.
        area.setDataList(provinces.get(province).cityEntities.get(city).areaEntities);
    }
}
