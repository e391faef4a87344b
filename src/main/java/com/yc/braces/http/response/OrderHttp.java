/*
 * Wraps the order-related server calls as static methods that share no state. Each method builds a
 * form body with HttpBody or a query string, sends it through the OkhttpManager singleton, and
 * turns the BaseCallbackString outcome into a call on the caller's BaseHttpListener. The calls
 * that change an order (saveOrder, planSucc, orderConfirm, mailModel) post an UpdateEvent on the
 * default EventBus before notifying the listener, so other subscribers can reload. The read calls
 * parse the JSON response into entity objects: orderDetail builds a DetailEntity and orderList
 * builds a page of DataEntity. Every failure handler here toasts the server message, then reports
 * the error to the listener.
 */
package com.yc.braces.http.response;

import android.net.Uri;

import com.sc.basis.http.BaseCallbackString;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.http.HttpBody;
import com.sc.basis.http.OkhttpManager;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.Toaster;
import com.yc.braces.entity.CorrectEntity;
import com.yc.braces.entity.CourierEntity;
import com.yc.braces.entity.DataEntity;
import com.yc.braces.entity.DetailEntity;
import com.yc.braces.entity.OrderEntity;
import com.yc.braces.entity.PhotoEntity;
import com.yc.braces.event.UpdateEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHttp {
    /**
     * The photo lists are read by fixed index, so outData needs at least 3 entries, inData at
     * least 6 and xData at least 2, in the same order that orderDetail builds them. A shorter list
     * throws IndexOutOfBoundsException before any request is sent. With the matching order, an
     * order loaded by orderDetail and saved again sends each photo back under its own key.
     */
    public static void saveOrder(OrderEntity entity, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("username", entity.name);
        httpBody.add("gender", entity.sex);
        httpBody.add("mobile", entity.phone);
        httpBody.add("order_id", entity.id);
        httpBody.add("instructions", entity.desc);
        // outData indices 0, 1 and 2 map to oriented_zm, oriented_zmwx and oriented_cm, matching
        // the order orderDetail adds them.
        httpBody.add("oriented_zm", entity.outData.get(0).photo);
        httpBody.add("oriented_zmwx", entity.outData.get(1).photo);
        httpBody.add("oriented_cm", entity.outData.get(2).photo);
        //口内
        httpBody.add("oral_xehm", entity.inData.get(0).photo);
        // inData indices 0 to 5 map to oral_xehm, oral_sehm, oral_zm, oral_yc, oral_zc and
        // oral_zz, in the same order orderDetail fills the list.
        httpBody.add("oral_sehm", entity.inData.get(1).photo);
        httpBody.add("oral_zm", entity.inData.get(2).photo);
        httpBody.add("oral_yc", entity.inData.get(3).photo);
        httpBody.add("oral_zc", entity.inData.get(4).photo);
        httpBody.add("oral_zz", entity.inData.get(5).photo);
        //X光

        httpBody.add("x_zm", entity.xData.get(0).photo);
        httpBody.add("x_cm", entity.xData.get(1).photo);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/save-order", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                // The refresh event goes out before the listener is told, so subscribers start
                // reloading as soon as the save is accepted. The response body is ignored and the
                // listener only receives an empty string.
                EventBus.getDefault().post(new UpdateEvent("刷新数据"));
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error("");
            }
        });
    }

    /**
     * Only reports whether the request succeeded. The response body is dropped and the listener
     * receives an empty string.
     */
    public static void infoOrder(String order_id, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("order_id", order_id);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/info-order", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error("");
            }
        });
    }

    /**
     * Unlike the other calls in this class, the raw response string is handed to the listener
     * unparsed, so the caller must parse it.
     */
    public static void courierInfo(String id, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("id", id);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/courier-info", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                listener.success(result);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error("");
            }
        });
    }

    /**
     * type goes into the body as an int. On success the same refresh event as saveOrder is posted
     * before the listener is notified.
     */
    public static void planSucc(String orderId, int type, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("order_id", orderId);
        httpBody.add("type", type);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/plan-succ", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                EventBus.getDefault().post(new UpdateEvent("刷新数据"));
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error("");
            }
        });
    }

    public static void orderConfirm(String order_id, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("order_id", order_id);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/order-confirm", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                EventBus.getDefault().post(new UpdateEvent("刷新数据"));
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error("");
            }
        });
    }

    /**
     * Sends the courier number, courier id and file URL for an order. On failure the server
     * message is both toasted and passed to listener.error, whereas most calls here pass an empty
     * string.
     */
    public static void mailModel(String orderId, String courier_code, String courier_id, String file_url, BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("order_id", orderId);
        httpBody.add("courier_code", courier_code);
        httpBody.add("courier_id", courier_id);
        httpBody.add("file_url", file_url);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/mail-model", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                Toaster.toast("操作成功");
                EventBus.getDefault().post(new UpdateEvent("刷新数据"));
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }

    public static void orderDetail(String order_id, BaseHttpListener listener) {
        // The order id is appended to the query as given, and the request is a GET.
        String url = "https://test.api.braces-app.example/order-detail?order_id=" + order_id;
        OkhttpManager.getInstance().get(url, new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                // user, cases_image, plan_info, cycle_arr and courier_arr are read with
                // getJSONObject or getJSONArray, which throw JSONException when the key is absent.
                // In that case success exits before listener.success is reached.
                JSONObject user = jsonObject.getJSONObject("user");
                DetailEntity detailEntity = new DetailEntity();
                OrderEntity orderEntity = new OrderEntity();
                orderEntity.name = DataUtils.getString(user, "username");
                orderEntity.phone = DataUtils.getString(user, "mobile");
                // Maps the gender text to a number: "女" becomes 1 and any other text becomes 2,
                // for example "男" gives 2.
                orderEntity.sex = (DataUtils.getString(user, "gender").equals("女")) ? 1 : 2;
                orderEntity.desc = DataUtils.getString(jsonObject, "instructions");

                JSONObject casesImage = jsonObject.getJSONObject("cases_image");
                // Each list is filled in the fixed order that saveOrder reads it by index. The
                // third PhotoEntity argument is true for the face and mouth photos and false for
                // the two X-ray photos.
                orderEntity.outData.add(new PhotoEntity(DataUtils.getString(casesImage, "oriented_zm"), "正面", true));
                orderEntity.outData.add(new PhotoEntity(DataUtils.getString(casesImage, "oriented_zmwx"), "正面微笑", true));
                orderEntity.outData.add(new PhotoEntity(DataUtils.getString(casesImage, "oriented_cm"), "侧面", true));

                orderEntity.inData.add(new PhotoEntity(DataUtils.getString(casesImage, "oral_xehm"), "上颔合面像", true));
                orderEntity.inData.add(new PhotoEntity(DataUtils.getString(casesImage, "oral_sehm"), "下颔合面像", true));
                orderEntity.inData.add(new PhotoEntity(DataUtils.getString(casesImage, "oral_zm"), "口内正面照", true));
                orderEntity.inData.add(new PhotoEntity(DataUtils.getString(casesImage, "oral_yc"), "口内右侧位", true));
                orderEntity.inData.add(new PhotoEntity(DataUtils.getString(casesImage, "oral_zc"), "口内左侧位", true));
                orderEntity.inData.add(new PhotoEntity(DataUtils.getString(casesImage, "oral_zz"), "口内侧面照", true));

                orderEntity.xData.add(new PhotoEntity(DataUtils.getString(casesImage, "x_zm"), "X正面照", false));
                orderEntity.xData.add(new PhotoEntity(DataUtils.getString(casesImage, "x_cm"), "X侧面照", false));
                detailEntity.orderEntity = orderEntity;
                detailEntity.stateText = DataUtils.getString(jsonObject, "status_text");
                detailEntity.state = DataUtils.getInt(jsonObject, "state");
                // Splits the cycles: element 0 becomes detailEntity.correctEntity and the
                // remaining elements are appended to correctEntities. For example, 3 cycles give
                // one correctEntity and two list entries. An empty array leaves both untouched.
                JSONArray cycleArr = jsonObject.getJSONArray("cycle_arr");
                if (cycleArr.length() > 0) {
                    for (int i = 0; i < cycleArr.length(); i++) {
                        JSONObject cycle = cycleArr.getJSONObject(i);
                        CorrectEntity correctEntity = new CorrectEntity();
                        correctEntity.id = DataUtils.getString(cycle, "id");
                        // The display name wraps the cycle number, so a cycle value of "2" gives
                        // "牙齿正畸第2期".
                        correctEntity.name = "牙齿正畸第" + DataUtils.getString(cycle, "cycle") + "期";
                        correctEntity.number = DataUtils.getString(cycle, "courier_code");
                        if (i == 0) {
                            detailEntity.correctEntity = correctEntity;
                        } else {
                            detailEntity.correctEntities.add(correctEntity);
                        }
                    }
                }


                // plan_info is required, but its images array is only read when isNull reports it
                // as present. Each image is added to confirmData as a plain string.
                JSONObject planInfo = jsonObject.getJSONObject("plan_info");
                detailEntity.confirmId = DataUtils.getString(planInfo, "id");
                detailEntity.confirmDesc = DataUtils.getString(planInfo, "node");
                detailEntity.money = DataUtils.getString(planInfo, "amount");
                if (!DataUtils.isNull(planInfo, "images")) {
                    JSONArray jsonArray = planInfo.getJSONArray("images");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        detailEntity.confirmData.add(jsonArray.getString(i));
                    }
                }


                // mail_file is optional. When it is absent, the cycleId and courier fields of
                // detailEntity are not set.
                if (!DataUtils.isNull(jsonObject, "mail_file")) {
                    JSONObject mailFile = jsonObject.getJSONObject("mail_file");
                    detailEntity.cycleId = DataUtils.getString(mailFile, "id");
                    detailEntity.courier_code = DataUtils.getString(mailFile, "courier_code");
                    detailEntity.courier_id = DataUtils.getString(mailFile, "courier_id");
                    detailEntity.courier_name = DataUtils.getString(mailFile, "courier_name");
                    detailEntity.file_url = DataUtils.getString(mailFile, "file_url");
                }

                // Each courier_arr element becomes one CourierEntity, appended to courierEntities
                // in array order.
                JSONArray courierArr = jsonObject.getJSONArray("courier_arr");
                for (int i = 0; i < courierArr.length(); i++) {
                    JSONObject courier = courierArr.getJSONObject(i);
                    CourierEntity courierEntity = new CourierEntity();
                    courierEntity.id = DataUtils.getString(courier, "id");
                    courierEntity.company = DataUtils.getString(courier, "company");
                    courierEntity.code = DataUtils.getString(courier, "code");
                    detailEntity.courierEntities.add(courierEntity);
                }
                // The listener receives the fully built DetailEntity, not the raw response.
                listener.success(detailEntity);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error("");
            }
        });
    }

    public static void orderList(int page, String key, String classId, BaseHttpListener listener) {
        // The page size is fixed at 10, and page is passed through unchanged.
        String url = "https://test.api.braces-app.example/order-list?limit=10&page=" + page;
        if (!DataUtils.isEmpty(key)) {
            // key is URI-encoded so spaces and non-ASCII text survive in the query; for example "a
            // b" becomes "a%20b". classId is appended without encoding. Each filter is added only
            // when it is not empty.
            url += "&key=" + Uri.encode(key);
        }
        if (!DataUtils.isEmpty(classId)) {
            url += "&class_id=" + classId;
        }
        OkhttpManager.getInstance().get(url, new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                // The rows sit under list.data in the response, not at the top level.
                JSONObject list = jsonObject.getJSONObject("list");
                JSONArray jsonArray = list.getJSONArray("data");
                List<DataEntity> dataEntityList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    DataEntity dataEntity = new DataEntity();
                    dataEntity.id = DataUtils.getString(item, "id");
                    dataEntity.name = DataUtils.getString(item, "username");
                    dataEntity.phone = DataUtils.getString(item, "mobile");
                    dataEntity.order_id = DataUtils.getString(item, "order_id");
                    dataEntity.money = DataUtils.getString(item, "amount");
                    dataEntity.time = DataUtils.getString(item, "time_text");
                    dataEntity.status = DataUtils.getInt(item, "status");
                    dataEntity.cycle = DataUtils.getInt(item, "cycle");
                    dataEntity.current_cycle = DataUtils.getInt(item, "current_cycle");
                    dataEntity.okDesc = DataUtils.getString(item, "status_text");
                    dataEntityList.add(dataEntity);
                }
                // The listener receives a List<DataEntity>, which is empty when data has no rows.
                listener.success(dataEntityList);
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error("");
            }
        });
    }

    /**
     * Sends the store profile including business_license. On success it toasts a confirmation, and
     * on failure it passes the message on.
     */
    public static void storesSave(String name, String mobile,String address, String detailedAddress, String business_license,BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("name", name);
        httpBody.add("mobile", mobile);
        httpBody.add("address", address);
        httpBody.add("detailed_address", detailedAddress);
        httpBody.add("business_license", business_license);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/stores-save", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                Toaster.toast("操作成功");
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }

    /**
     * Saves the receiving contact and address under receiving_* keys, the same keys
     * UserHttp.shopInfo reads back into SpUtil.
     */
    public static void storesAddressSave(String receiving_name, String receiving_mobile, String receiving_address, String receiving_detail_address,BaseHttpListener listener) {
        HttpBody httpBody = new HttpBody();
        httpBody.add("receiving_name", receiving_name);
        httpBody.add("receiving_mobile", receiving_mobile);
        httpBody.add("receiving_address", receiving_address);
        httpBody.add("receiving_detail_address", receiving_detail_address);
        OkhttpManager.getInstance().post("https://test.api.braces-app.example/stores-address-save", httpBody.build(), new BaseCallbackString() {
            @Override
            public void success(String result) throws JSONException {
                Toaster.toast("操作成功");
                listener.success("");
            }

            @Override
            public void failure(String code, String msg) {
                Toaster.toast(msg);
                listener.error(msg);
            }
        });
    }
}
