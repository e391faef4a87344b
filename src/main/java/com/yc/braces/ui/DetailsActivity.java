/*
 * Shows one order's details, fetched by the id in the "id" intent extra, and lets the user act on
 * it. initView builds the dialogs and finds the header views, and initData calls load. load
 * fetches a DetailEntity, stores it in detailEntity and passes it to setData, which fills the
 * header and inflates the ViewStub sections the entity calls for. baseClick handles clicks in
 * those sections by sending order requests, opening dialogs or starting other activities. An
 * UpdateEvent flagged "刷新数据" runs load again. A file picked in FileActivity comes back through
 * onActivityResult and is uploaded through ALiYunManager only when the template form is saved.
 */
package com.yc.braces.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sc.basis.base.BasisBaseActivity;
import com.sc.basis.dialog.BaseDialogListener;
import com.sc.basis.dialog.CommonDialog;
import com.sc.basis.http.BaseHttpListener;
import com.sc.basis.utils.DataUtils;
import com.sc.basis.utils.DrawableUtil;
import com.sc.basis.utils.Toaster;
import com.yc.braces.R;
import com.yc.braces.adapter.ConfirmAdapter;
import com.yc.braces.adapter.CorrectAdapter;
import com.yc.braces.adapter.PhotoAdapter;
import com.yc.braces.dialog.LogisticsDialog;
import com.yc.braces.dialog.LookLogisticsDialog;
import com.yc.braces.dialog.PhotoLookDialog;
import com.yc.braces.entity.CourierEntity;
import com.yc.braces.entity.DetailEntity;
import com.yc.braces.entity.PhotoEntity;
import com.yc.braces.event.UpdateEvent;
import com.yc.braces.http.aliyun.ALiYunManager;
import com.yc.braces.http.response.OrderHttp;

import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailsActivity extends BasisBaseActivity {

    /**
     * Shown from the confirm button only when state is 3; its ok handler in initView sends
     * planSucc with 1.
     */
    private CommonDialog confirmDialog;
    /**
     * Its ok handler writes the chosen courier into detailEntity and wuLiuType, so a later
     * mailModel call sends that courier_id.
     */
    private LogisticsDialog logisticsDialog;
    private LookLogisticsDialog lookLogisticsDialog;
    private PhotoLookDialog photoLookDialog;

    /**
     * Read once in initView and sent with every request; load also copies it into orderEntity.id
     * after each fetch.
     */
    private String orderId;

    private TextView name;

    private TextView phone;

    /**
     * Each stub inflates on the first setVisibility(VISIBLE) in its init method. Views inside it
     * can be found only after that, so every init method sets visibility before its findViewById
     * calls.
     */
    private ViewStub correctLayout;//矫正物流信息
    private ViewStub confirmLayout;//确认方案,确认下单,建议效果
    private ViewStub modelFileLayout;//模板跟文件
    private ViewStub photoLayout;//拍摄照片
    private ViewStub descLayout;//真实的案例效果

    private TextView shouQi;
    private TextView stateName;
    private TextView state;

    private View line;

    private TextView stateNumber;
    private TextView stateLook;

    private View stateLayout;

    private RecyclerView stateRlv;

    private CorrectAdapter correctAdapter;

    private TextView descCase;

    /**
     * 确认布局
     */
    private GridView gv;
    private TextView desc;
    private TextView money;
    private TextView jixiu;
    private TextView confirm;

    private View okLayout;

    private ConfirmAdapter confirmAdapter;

    /**
     * 模板布局
     */
    private TextView model;
    private TextView file;

    private EditText number;

    private TextView wuLiuType;
    private TextView fileName;

    private View modelLayout;
    private View fileLayout;
    private TextView modelOk;
    private TextView modelLook;

    /**
     * Request code that ties the FileActivity launch in baseClick to the check in
     * onActivityResult.
     */
    private final int fileCode = 2001;

    /**
     * 1 means template mode and 2 means file mode. It decides which request the save button sends,
     * and the tab handlers do nothing when the tapped tab already matches it.
     */
    private int selectModel = 1;
    /**
     * Local path returned by FileActivity. When it is empty, saving in file mode returns without a
     * request; it is cleared after a successful upload and submit.
     */
    private String filePath;

    /**
     * 拍照布局
     */
    private RecyclerView out;
    private PhotoAdapter outAdapter;

    private RecyclerView in;
    private PhotoAdapter inAdapter;

    private TextView xiuGai;

    private TextView tvXPhoto;
    private RecyclerView xPhoto;
    private PhotoAdapter xAdapter;

    /**
     * Null until the first successful load and replaced on each reload. Click handlers read it
     * without a null check, so their views must come from sections that setData has inflated.
     */
    private DetailEntity detailEntity;


    @Override
    protected void initView() {
        setContentView(R.layout.activity_details);
        // Paired with unregister in onDestroy; without that pairing the bus would keep delivering
        // events to a destroyed activity.
        EventBus.getDefault().register(this);
        orderId = getIntent().getStringExtra("id");

        confirmDialog = new CommonDialog(this);
        confirmDialog.setTitle("确认方案");
        confirmDialog.setOk("确认");
        confirmDialog.setDesc("方案确认后将无法更改，\n是否要确认方案？");
        confirmDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object obj) {
                // Both callbacks remove the loading layout, so it does not stay up when the
                // request fails.
                showLoadLayout();
                OrderHttp.planSucc(orderId, 1, new BaseHttpListener() {
                    @Override
                    public void success(Object obj) {
                        Toaster.toast("操作成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String message) {
                        removeLoadLayout();
                    }
                });
            }
        });
        logisticsDialog = new LogisticsDialog(this);
        logisticsDialog.setBaseDialogListener(new BaseDialogListener() {
            @Override
            public void ok(Object obj) {
                // The dialog passes a CourierEntity; the cast fails if it passes anything else.
                CourierEntity entity = (CourierEntity) obj;
                detailEntity.courier_name = entity.company;
                detailEntity.courier_id = entity.id;
                wuLiuType.setText(entity.company);
            }
        });

        lookLogisticsDialog = new LookLogisticsDialog(this);
        photoLookDialog = new PhotoLookDialog(this);

        name = findViewById(R.id.tv_details_name);

        phone = findViewById(R.id.tv_details_phone);

        correctLayout = findViewById(R.id.vs_details_correct);
        confirmLayout = findViewById(R.id.vs_details_confirm);
        modelFileLayout = findViewById(R.id.vs_details_modelFile);
        photoLayout = findViewById(R.id.vs_details_photo);
        descLayout = findViewById(R.id.vs_details_desc);

        // This status view sits outside the stubs, so it is found with the header views rather
        // than in a section init method.
        state = findViewById(R.id.tv_correct_state);
    }

    /**
     * Called only when correctEntity is non-null. The list adapter wraps correctEntities, and
     * tapping a row's look action opens the tracking dialog with that row's id.
     */
    private void initCorrectLayout() {
        correctLayout.setVisibility(View.VISIBLE);
        shouQi = findViewById(R.id.tv_details_correct_sq);
        stateName = findViewById(R.id.tv_correct_name);

        line = findViewById(R.id.view_line_bottom);

        stateNumber = findViewById(R.id.tv_correct_number);
        stateLook = findViewById(R.id.tv_correct_look);

        stateLayout = findViewById(R.id.fl_correct);

        stateRlv = findViewById(R.id.rlv_correct);
        stateRlv.setLayoutManager(new LinearLayoutManager(this));
        correctAdapter = new CorrectAdapter(this, detailEntity.correctEntities);
        stateRlv.setAdapter(correctAdapter);
        // Turning off nested scrolling keeps this list from handling scrolls on its own, so it
        // scrolls with the page around it.
        stateRlv.setNestedScrollingEnabled(false);

        stateName.setText(detailEntity.correctEntity.name);
        stateNumber.setText("快递号：" + detailEntity.correctEntity.number);
        stateLook.setOnClickListener(this);
        shouQi.setOnClickListener(this);

        correctAdapter.setLookListener(entity -> lookLogisticsDialog.myShow(entity.id));
    }

    /**
     * Button set depends on state. With 3, both buttons and okLayout show and the confirm text is
     * "确认方案". With 4, only the confirm button shows, reading "确认下单". With any other state, the
     * whole ok row is hidden.
     */
    private void initConfirmLayout() {
        confirmLayout.setVisibility(View.VISIBLE);

        okLayout = findViewById(R.id.ll_details_confirm_ok);

        gv = findViewById(R.id.gv_details_confirm);

        desc = findViewById(R.id.tv_details_confirm_desc);
        money = findViewById(R.id.tv_details_confirm_money);
        jixiu = findViewById(R.id.tv_details_confirm_jx);
        confirm = findViewById(R.id.tv_details_confirm_ok);
        confirmAdapter = new ConfirmAdapter(this, detailEntity.confirmData);
        gv.setAdapter(confirmAdapter);

        desc.setText(detailEntity.confirmDesc);
        money.setText("建议价格：¥" + detailEntity.money);
        jixiu.setOnClickListener(this);
        confirm.setOnClickListener(this);

        if (detailEntity.state == 3) {
            jixiu.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.VISIBLE);

            okLayout.setVisibility(View.VISIBLE);

            confirm.setText("确认方案");
        } else if (detailEntity.state == 4) {
            jixiu.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);

            okLayout.setVisibility(View.VISIBLE);

            confirm.setText("确认下单");
        } else {
            jixiu.setVisibility(View.GONE);
            confirm.setVisibility(View.GONE);

            okLayout.setVisibility(View.GONE);
        }

        // Opens the photo viewer on confirmData at the tapped index, so grid positions must match
        // confirmData order.
        gv.setOnItemClickListener((parent, view, position, id) -> {
            photoLookDialog.myShow(detailEntity.confirmData, position);
        });
    }

    /**
     * Runs on every setData. It picks the courier shown in the form, shows the saved file name,
     * and gives the courier list to logisticsDialog.
     */
    private void initModelFileLayout() {
        modelFileLayout.setVisibility(View.VISIBLE);

        model = findViewById(R.id.tv_model_file_model);
        file = findViewById(R.id.tv_model_file_file);
        modelOk = findViewById(R.id.tv_model_file_ok);
        modelLook = findViewById(R.id.tv_model_file_look);

        wuLiuType = findViewById(R.id.tv_model_file_wlType);
        fileName = findViewById(R.id.tv_model_file_fileLook);

        fileLayout = findViewById(R.id.fl_model_file_file);
        modelLayout = findViewById(R.id.ll_model_file_wl);

        number = findViewById(R.id.et_model_file_wlNumber);

        model.setOnClickListener(this);
        file.setOnClickListener(this);
        modelOk.setOnClickListener(this);
        modelLook.setOnClickListener(this);
        fileLayout.setOnClickListener(this);
        wuLiuType.setOnClickListener(this);

        // If either cycleId or courier_id is empty, the form is treated as new. The first courier
        // in courierEntities is preselected, only its id is stored, and nothing is set when the
        // list is empty. Otherwise the saved courier name and tracking code are shown.
        if (DataUtils.isEmpty(detailEntity.cycleId) || DataUtils.isEmpty(detailEntity.courier_id)) {
            if (detailEntity.courierEntities.size() > 0) {
                wuLiuType.setText(detailEntity.courierEntities.get(0).company);
                detailEntity.courier_id = detailEntity.courierEntities.get(0).id;
            }
        } else {
            wuLiuType.setText(detailEntity.courier_name);
            number.setText(detailEntity.courier_code);
        }

        if (DataUtils.isEmpty(detailEntity.file_url)) {
            fileName.setText("");
        } else {
            // Shows only the text after the last slash, for example ".../files/plan.stl" gives
            // "plan.stl". A url with no slash gives lastIndexOf -1, so substring(0) shows it
            // whole.
            fileName.setText(detailEntity.file_url.substring(detailEntity.file_url.lastIndexOf("/") + 1));
        }

        // Passes the courier list and the current name, which is still the saved courier_name even
        // when the first courier was just preselected.
        logisticsDialog.myShow(detailEntity.courierEntities, detailEntity.courier_name);
    }

    /**
     * Builds three 3-column photo grids from orderEntity, with adapter type 2 on each. Each tap
     * opens a new PhotoLookDialog on the same list the tapped grid shows.
     */
    private void initPhotoLayout() {
        photoLayout.setVisibility(View.VISIBLE);

        xiuGai = findViewById(R.id.tv_photo_edit);

        out = findViewById(R.id.rlv_photo_out);
        out.setNestedScrollingEnabled(false);
        out.setLayoutManager(new GridLayoutManager(this, 3));
        outAdapter = new PhotoAdapter(this, detailEntity.orderEntity.outData);
        outAdapter.type = 2;
        out.setAdapter(outAdapter);
        outAdapter.setRecyclerOnIntemClickListener((view, position) -> new PhotoLookDialog(DetailsActivity.this).myShow(detailEntity.orderEntity.outData, position));

        in = findViewById(R.id.rlv_photo_in);
        in.setNestedScrollingEnabled(false);
        in.setLayoutManager(new GridLayoutManager(this, 3));
        inAdapter = new PhotoAdapter(this, detailEntity.orderEntity.inData);
        inAdapter.type = 2;
        in.setAdapter(inAdapter);
        inAdapter.setRecyclerOnIntemClickListener((view, position) -> new PhotoLookDialog(DetailsActivity.this).myShow(detailEntity.orderEntity.inData, position));

        tvXPhoto = findViewById(R.id.tv_details_photo_xPhoto);
        xPhoto = findViewById(R.id.rlv_photo_xPhoto);
        xPhoto.setNestedScrollingEnabled(false);
        xPhoto.setLayoutManager(new GridLayoutManager(this, 3));
        // Keeps only entries with a non-empty photo. For example, 4 xData items with 2 blank
        // photos give a 2-item xList. The viewer is given xList, not xData, so tapped positions
        // line up with the grid.
        ArrayList<PhotoEntity> xList = new ArrayList<>();
        for (int i = 0; i < detailEntity.orderEntity.xData.size(); i++) {
            if (!DataUtils.isEmpty(detailEntity.orderEntity.xData.get(i).photo)) {
                xList.add(detailEntity.orderEntity.xData.get(i));
            }
        }
        xAdapter = new PhotoAdapter(this, xList);
        xAdapter.type = 2;
        xPhoto.setAdapter(xAdapter);
        xAdapter.setRecyclerOnIntemClickListener((view, position) -> new PhotoLookDialog(DetailsActivity.this).myShow(xList, position));

        // The heading is hidden when filtering leaves no photos.
        if (xList.size() == 0) {
            tvXPhoto.setVisibility(View.GONE);
        } else {
            tvXPhoto.setVisibility(View.VISIBLE);
        }

        xiuGai.setOnClickListener(this);
    }

    /**
     * Called only when orderEntity.desc is non-empty.
     */
    private void initDescLayout() {
        descLayout.setVisibility(View.VISIBLE);
        descCase = findViewById(R.id.tv_details_case);
        descCase.setText(detailEntity.orderEntity.desc);
    }

    @Override
    protected void initData() {
        load();
    }

    /**
     * Header fields are always filled. The correction section shows when correctEntity is set, the
     * confirm section when confirmId is non-empty, and the case section when desc is non-empty.
     * The template/file and photo sections always show.
     */
    private void setData() {
        if (detailEntity == null) {
            return;
        }

        // Name and sex label are joined by four spaces: sex 1 shows "女" and any other value shows
        // "男".
        name.setText(detailEntity.orderEntity.name + "    " + (detailEntity.orderEntity.sex == 1 ? "女" : "男"));
        phone.setText(detailEntity.orderEntity.phone);

        state.setText("状态：" + detailEntity.stateText);

        if (detailEntity.correctEntity != null) {
            initCorrectLayout();
        } else {
            correctLayout.setVisibility(View.GONE);
        }

        if (!DataUtils.isEmpty(detailEntity.confirmId)) {
            initConfirmLayout();
        } else {
            confirmLayout.setVisibility(View.GONE);
        }

        // These two sections are built on every call with no condition, so orderEntity and
        // courierEntities must be present in every response.
        initModelFileLayout();
        initPhotoLayout();

        if (!DataUtils.isEmpty(detailEntity.orderEntity.desc)) {
            initDescLayout();
        } else {
            descLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so no event reaches the activity while it is being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode is needed because load and setData touch views. Any other flag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        if ("刷新数据".equals(event.flag)) {
            load();
        }
    }

    /**
     * On success, the new entity replaces the old one before setData runs. On error, only the
     * loading layout is removed, and the previous detailEntity and screen stay as they were.
     */
    private void load() {
        showLoadLayout();
        OrderHttp.orderDetail(orderId, new BaseHttpListener() {
            @Override
            public void success(Object obj) {
                detailEntity = (DetailEntity) obj;
                // The response's orderEntity is stamped with the id the page was opened with, so
                // the object sent to AddOrderActivity carries it.
                detailEntity.orderEntity.id = orderId;
                setData();
                removeLoadLayout();
            }

            @Override
            public void error(String message) {
                removeLoadLayout();
            }
        });
    }


    /**
     * Handles only fileCode with RESULT_OK. The "url" extra is stored and its last path segment
     * shown; nothing is uploaded until the save button is pressed in file mode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == fileCode && resultCode == Activity.RESULT_OK) {
            String url = data.getStringExtra("url");
            filePath = url;
            fileName.setText(url.substring(url.lastIndexOf("/") + 1));
        }
    }

    /**
     * Dispatches on view id. Every case except the tab and file-picker ones reads detailEntity,
     * which is safe only because these views are wired in the section init methods that setData
     * calls after a load.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void baseClick(View v) {
        switch (v.getId()) {
            case R.id.tv_correct_look:
                lookLogisticsDialog.myShow(detailEntity.correctEntity.id);
                break;
            case R.id.tv_details_correct_sq:
                // Each tap flips the selected state. When selected, the list and divider show and
                // the text and right drawable switch to the other pair; when not, both are hidden.
                shouQi.setSelected(!shouQi.isSelected());
                if (shouQi.isSelected()) {
                    stateRlv.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);

                    shouQi.setText("收起");
                    DrawableUtil.drawableRight(shouQi, R.drawable.shouqi);
                } else {
                    stateRlv.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);

                    shouQi.setText("展开");
                    DrawableUtil.drawableRight(shouQi, R.drawable.zhankai);
                }
                break;
            // Sends planSucc with 2 at once, with no dialog. The confirm path sends 1 only after
            // the dialog's ok.
            case R.id.tv_details_confirm_jx://继续提交方案
                showLoadLayout();
                OrderHttp.planSucc(orderId, 2, new BaseHttpListener() {
                    @Override
                    public void success(Object obj) {
                        Toaster.toast("操作成功");
                        removeLoadLayout();
                    }

                    @Override
                    public void error(String message) {
                        removeLoadLayout();
                    }
                });
                break;
            case R.id.tv_details_confirm_ok://确认方案
                // State 3 asks for confirmation through the dialog, and state 4 sends orderConfirm
                // directly. Any other state does nothing, matching initConfirmLayout, which hides
                // the button then.
                if (detailEntity.state == 3) {
                    confirmDialog.myShow();
                } else if (detailEntity.state == 4) {
                    showLoadLayout();
                    OrderHttp.orderConfirm(orderId, new BaseHttpListener() {
                        @Override
                        public void success(Object obj) {
                            Toaster.toast("操作成功");
                            removeLoadLayout();
                        }

                        @Override
                        public void error(String message) {
                            removeLoadLayout();
                        }
                    });
                }
                break;
            // Switches to template mode. It shows the courier form and look button, highlights
            // this tab at size 18 with the underline drawable, and dims the file tab to size 13.
            case R.id.tv_model_file_model: //选中模板下单
                if (selectModel != 1) {
                    selectModel = 1;

                    modelLayout.setVisibility(View.VISIBLE);
                    modelLook.setVisibility(View.VISIBLE);
                    model.setTextColor(getResources().getColor(R.color.color_000000));
                    DrawableUtil.drawableBottom(model, R.drawable.size_81d8d0_11_4);
                    model.setTextSize(18);

                    fileLayout.setVisibility(View.GONE);
                    file.setTextColor(getResources().getColor(R.color.color_989AA4));
                    DrawableUtil.drawableBottom(file, null);
                    file.setTextSize(13);
                }
                break;
            // Mirror of the template case: hides the courier form and look button and highlights
            // the file tab instead.
            case R.id.tv_model_file_file:
                if (selectModel != 2) {
                    selectModel = 2;

                    modelLayout.setVisibility(View.GONE);
                    modelLook.setVisibility(View.GONE);
                    model.setTextColor(getResources().getColor(R.color.color_989AA4));
                    DrawableUtil.drawableBottom(model, null);
                    model.setTextSize(13);

                    fileLayout.setVisibility(View.VISIBLE);
                    file.setTextColor(getResources().getColor(R.color.color_000000));
                    DrawableUtil.drawableBottom(file, R.drawable.size_81d8d0_11_4);
                    file.setTextSize(18);
                }
                break;
            case R.id.fl_model_file_file:
                // The chosen file comes back through onActivityResult with fileCode.
                startActivityForResult(new Intent(getApplicationContext(), FileActivity.class), fileCode);
                break;
            case R.id.tv_model_file_ok:

                // Template mode sends the typed tracking number, the chosen courier_id and the
                // file_url already stored on the entity.
                if (selectModel == 1) {
                    showLoadLayout();
                    OrderHttp.mailModel(orderId, number.getText().toString(), detailEntity.courier_id, detailEntity.file_url, new BaseHttpListener() {
                        @Override
                        public void success(Object obj) {
                            removeLoadLayout();
                        }

                        @Override
                        public void error(String message) {
                            removeLoadLayout();
                        }
                    });
                } else {
                    // Returns before the loading layout is shown, so with no picked file the tap
                    // has no effect.
                    if (DataUtils.isEmpty(filePath)) {
                        return;
                    }

                    showLoadLayout();
                    // Object key is the current millis plus a random 0–999, followed by the text
                    // from the last dot. For example, i = 5000 and "/docs/plan.pdf" give
                    // "5000.pdf"; a path with no dot gives "5000".
                    long i = System.currentTimeMillis() + new Random().nextInt(1000);
                    int dot = filePath.lastIndexOf(".");
                    String key = i + (dot < 0 ? "" : filePath.substring(dot));
                    ALiYunManager.getInstance().upLoadFile(filePath, key, (progress, currentSize, totalSize) -> {

                    }, new BaseHttpListener() {
                        @Override
                        public void success(Object obj) {
                            // The order is submitted only after the upload succeeds, using the
                            // value the upload returns as the file url.
                            OrderHttp.mailModel(orderId, number.getText().toString(), detailEntity.courier_id, (String) obj, new BaseHttpListener() {
                                @Override
                                public void success(Object obj2) {
                                    // Clearing filePath means another save in file mode needs a
                                    // newly picked file. The stored file_url and displayed name
                                    // then follow the uploaded value the same way
                                    // initModelFileLayout shows them.
                                    filePath = "";
                                    detailEntity.file_url = (String) obj;
                                    if (DataUtils.isEmpty(detailEntity.file_url)) {
                                        fileName.setText("");
                                    } else {
                                        fileName.setText(detailEntity.file_url.substring(detailEntity.file_url.lastIndexOf("/") + 1));
                                    }
                                    Toaster.toast("保存成功");
                                    removeLoadLayout();
                                }

                                @Override
                                public void error(String message) {
                                    removeLoadLayout();
                                }
                            });
                        }

                        @Override
                        public void error(String message) {
                            // Upload errors are toasted, while a failed mailModel call only
                            // removes the loading layout.
                            Toaster.toast(message);
                            removeLoadLayout();
                        }
                    });
                }

                break;
            case R.id.tv_model_file_wlType:
                // Opens the courier picker; its ok handler in initView writes the choice back into
                // detailEntity.
                logisticsDialog.myShow();
                break;
            case R.id.tv_model_file_look:
                // Tracking is looked up by cycleId here, while the correction rows use their own
                // entity ids.
                lookLogisticsDialog.myShow(detailEntity.cycleId);
                break;
            case R.id.tv_photo_edit:
                // Sends the current orderEntity, including the id copied in load, to
                // AddOrderActivity under "Order".
                Intent addOrder = new Intent(this, AddOrderActivity.class);
                addOrder.putExtra("Order", detailEntity.orderEntity);
                startActivity(addOrder);
                break;
        }
    }
}
