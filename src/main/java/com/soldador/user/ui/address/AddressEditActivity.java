/*
 * Lets the user create or edit a delivery address and save it to the server. initView reads the
 * launch Intent to decide between edit and create mode and pre-fills the fields, the checkbox and
 * the region text from the passed GSAddress. A province/city/district popup fills the region
 * fields. submit copies the form into the same fields, validates them and posts them. After any
 * non-null parsed reply, hideAndFinish closes the screen, and in choose mode it first returns the
 * filled address to the caller.
 */
package com.soldador.user.ui.address;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldador.base.entity.GSAddress;
import com.soldador.base.entity.GSResultData;
import com.soldador.base.global.Constants;
import com.soldador.base.global.Variables;
import com.soldador.base.mvc.BaseActivity;
import com.soldador.base.net.GSOkHttpUtil;
import com.soldador.base.ui.widget.SelectPcdPopupWindow;
import com.soldador.base.utils.ActivityCollector;
import com.soldador.base.utils.GSRemoteDataUtil;
import com.soldador.base.utils.InMainUtil;
import com.soldador.user.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The String fields mirror the form and are the single source for both the request map and the
 * returned address. The region fields change only through the popup or the edit-mode prefill. The
 * text fields are re-read from the EditTexts in submit.
 */
@com.alibaba.android.arouter.facade.annotation.Route(path = "/user/AddressEditActivity")
public class AddressEditActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_title_text, tv_title_right, addressTv;
    EditText detailEt, nameEt, phoneEt;
    CheckBox defaultCb;
    private SelectPcdPopupWindow menuWindow;
    RelativeLayout addressRl;
    ImageView clearName, clearPhone;
    /**
     * Set from the Intent; it picks the Modify URL over Insert in submit.
     */
    private boolean isEdit = false;
    /**
     * When true, hideAndFinish sends the saved address back as a result instead of a bare
     * RESULT_OK.
     */
    private boolean isChoose = false;
    private String Province, ProvinceId, City, CityId, Area, AreaId, Id, Address, Contacts, ContactNumber;
    /**
     * Starts true so a new address is the default until the checkbox is cleared; the checkbox
     * listener keeps it in sync.
     */
    private boolean IsDefault = true;
    private GSAddress addEntity = new GSAddress();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_address);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);

        nameEt = findViewById(R.id.name_et);
        clearName = findViewById(R.id.clear_name);
        phoneEt = findViewById(R.id.phone_et);
        clearPhone = findViewById(R.id.clear_phone);
        addressRl = findViewById(R.id.address_rl);
        addressTv = findViewById(R.id.address_tv);
        detailEt = findViewById(R.id.detail_et);
        defaultCb = findViewById(R.id.default_cb);

        nameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Shows the clear icon only while the field has text, so an empty field never offers a
            // clear action.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int size = nameEt.getText().length();
                clearName.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        phoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int size = phoneEt.getText().length();
                clearPhone.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        clearName.setOnClickListener(this);
        clearPhone.setOnClickListener(this);
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        tv_title_right.setOnClickListener(this);
        addressRl.setOnClickListener(this);

        tv_title_right.setVisibility(View.VISIBLE);
        tv_title_right.setText("保存");
        tv_title_right.setTextColor(Color.parseColor("#4DCA10"));
        Intent intent = getIntent();
        // The create-mode setup runs on three paths: no extras, extras without the edit flag, or
        // the edit flag with no address object. In each case the title is set, the default flag is
        // reset to true and the checkbox is ticked.
        if (null != intent && null != intent.getExtras()) {
            isEdit = intent.getBooleanExtra(Constants.EXTR_EDIT_ADD, false);
            isChoose = intent.getBooleanExtra(Constants.EXTR_EDIT_ADD_CHOOSE, false);
            addEntity = (GSAddress) intent.getExtras().getSerializable(Constants.EXTR_ADDRESS);
            if (isEdit) {
                if (null != addEntity) {
                    tv_title_text.setText("编辑地址");
                    Id = addEntity.getId();
                    Province = addEntity.getProvince();
                    ProvinceId = addEntity.getProvinceId();
                    IsDefault = addEntity.isDefault();
                    Address = addEntity.getAddress();
                    this.Area = addEntity.getArea();
                    this.AreaId = addEntity.getAreaId();
                    this.City = addEntity.getCity();
                    CityId = addEntity.getCityId();
                    ContactNumber = addEntity.getContactNumber();
                    Contacts = addEntity.getContacts();
                    if (!TextUtils.isEmpty(Contacts)) {
                        nameEt.setText(Contacts);
                    }
                    if (!TextUtils.isEmpty(ContactNumber)) {
                        phoneEt.setText(ContactNumber);
                    }
                    // The region text is shown only when all three names exist, so a partly filled
                    // address leaves the placeholder.
                    if (!TextUtils.isEmpty(Province) && !TextUtils.isEmpty(City) && !TextUtils.isEmpty(Area)) {
                        addressTv.setText(Province + " " + City + " " + Area);
                    }
                    if (!TextUtils.isEmpty(Address)) {
                        detailEt.setText(Address);
                    }
                    defaultCb.setChecked(IsDefault);
                } else {
                    addEntity = new GSAddress();
                    tv_title_text.setText("新建地址");
                    IsDefault = true;
                    defaultCb.setChecked(IsDefault);
                }
            } else {
                // A fresh entity replaces whatever was deserialized, so a non-edit launch never
                // carries an old Id or fields into the result.
                addEntity = new GSAddress();
                tv_title_text.setText("新建地址");
                IsDefault = true;
                defaultCb.setChecked(IsDefault);
            }
        } else {
            addEntity = new GSAddress();
            tv_title_text.setText("新建地址");
            IsDefault = true;
            defaultCb.setChecked(IsDefault);
        }
        // The first filter strips every character that is not an ASCII letter, a space or a CJK
        // ideograph, and returns the cleaned text as the replacement. For example, typed "Li3!"
        // becomes "Li". The length cap here is loose; the 25-character rule is enforced only in
        // submit.
        nameEt.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    String speChat = "";
                    String editable = clearLimitStr(speChat, source.toString());
                    return editable;
                }, new InputFilter.LengthFilter(1000)
        });

        // Only the field changes here; nothing is sent until Save.
        defaultCb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                IsDefault = true;
            } else {
                IsDefault = false;
            }
        });

        // Line breaks are not allowed in the detailed address
        detailEt.setFilters(new InputFilter[]{
                (source, start, end, dest, dstart, dend) -> {
                    // A lone newline is refused by returning the text it would replace, so dest
                    // stays unchanged. Any other input is returned as a plain String, because the
                    // leading subSequence is empty, and any spans are dropped.
                    if (source.equals("\n")) {
                        return dest.subSequence(dstart, dend);
                    }
                    return dest.subSequence(dstart, dstart) + source.toString();
                }
        });
    }

    /**
     * The keyboard is hidden before finishing so it does not stay on screen over the previous
     * activity.
     */
    private void hideAndFinish() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        if (v != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        // The result entity is rebuilt from the fields that submit just validated, so it reflects
        // the saved values rather than the ones the screen was opened with.
        if (isChoose) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            addEntity.setContacts(Contacts);
            addEntity.setContactNumber(ContactNumber);
            addEntity.setProvince(Province);
            addEntity.setProvinceId(ProvinceId);
            addEntity.setCity(City);
            addEntity.setCityId(CityId);
            addEntity.setAddress(Address);
            addEntity.setArea(Area);
            addEntity.setAreaId(AreaId);
            addEntity.setIsDefault(IsDefault);
            addEntity.setId(Id);
            addEntity.setChoose(isChoose);
            bundle.putSerializable(Constants.EXTR_ADDRESS, addEntity);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }
        ActivityCollector.getAppManager().finishActivity();
    }

    /**
     * Listener for the region popup. The popup is dismissed on any click, but the fields change
     * only on the finish button, so cancelling keeps the previous selection.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            menuWindow.dismiss();
            if (v.getId() == R.id.finish_tv) {
                Province = menuWindow.getProvince();
                ProvinceId = menuWindow.getProvinceId();
                City = menuWindow.getCity();
                CityId = menuWindow.getCityId();
                Area = menuWindow.getDistrict();
                AreaId = menuWindow.getPostCode();
                addressTv.setText(menuWindow.getProvince() + " " + menuWindow.getCity() + " " + menuWindow.getDistrict());
            }
        }

    };

    /**
     * Handles the title bar, clear icons and region row. The keyboard is dismissed first so it
     * does not cover the popup or linger after a tap.
     */
    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView != null) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        int id = v.getId();
        if (id == R.id.clear_name) {
            nameEt.setText("");
        } else if (id == R.id.clear_phone) {
            phoneEt.setText("");
        } else if (id == R.id.iv_title_left) {
            // Back leaves without setting a result, unlike a successful save.
            ActivityCollector.getAppManager().finishActivity();
        } else if (id == R.id.tv_title_right) {
            submit();
        } else if (id == R.id.address_rl) {
            // The popup is created once and reused; it is preselected with the current region when
            // all three names are set.
            if (null == menuWindow) {
                menuWindow = new SelectPcdPopupWindow(this, itemsOnClick);
            }
            if (!TextUtils.isEmpty(Province) && !TextUtils.isEmpty(City) && !TextUtils.isEmpty(Area)) {
                menuWindow.setDefaultPCD(Province, City, Area);
            }
            menuWindow.showAsUp(findViewById(R.id.address_rl));
        }

    }

    /**
     * Validates in a fixed order: name, phone, region, detail. The first failure shows a message
     * and returns before any request is made. Each value is put into the map only after its check
     * passes.
     */
    private void submit() {
        Map<String, String> map = new HashMap();
        String url;
        if (isEdit) {
            url = Constants.GSNewHttpString + "api/userDeliveryAddress/Modify";
        } else {
            url = Constants.GSNewHttpString + "api/userDeliveryAddress/Insert";
        }
        // The text fields are read into the shared fields before validation, so hideAndFinish
        // later returns exactly what was sent.
        Address = detailEt.getText().toString();
        ContactNumber = phoneEt.getText().toString();
        Contacts = nameEt.getText().toString();
        map.put("StudentCode", Variables.getGsStudentInfo().getCode());

        if (TextUtils.isEmpty(Contacts)) {
            InMainUtil.showInMain(context, handler, "收货人姓名不能为空");
            return;
        } else {
            if (Contacts.length() > 25) {
                InMainUtil.showInMain(context, handler, "收货人姓名长度25字以内");
                return;
            }
        }
        map.put("Contacts", Contacts);

        // The phone must be 11 characters starting with "1". For example, "13800000000" passes,
        // while "23800000000" or a 10-digit number fails. Other characters are not checked here.
        if (TextUtils.isEmpty(ContactNumber) || !ContactNumber.startsWith("1") || ContactNumber.length() != 11) {
            InMainUtil.showInMain(context, handler, "请填写正确格式的手机号码");
            return;
        }
        map.put("ContactNumber", ContactNumber);
        // Both names and ids are required, so a prefilled address that lacks an id still forces a
        // new region choice.
        if (TextUtils.isEmpty(Area) || TextUtils.isEmpty(City) || TextUtils.isEmpty(Province)
                || TextUtils.isEmpty(AreaId) || TextUtils.isEmpty(CityId) || TextUtils.isEmpty(ProvinceId)) {
            InMainUtil.showInMain(context, handler, "请选择所在的地区");
            return;
        }
        map.put("Area", Area);
        map.put("AreaId", AreaId);
        map.put("City", City);
        map.put("CityId", CityId);
        map.put("Province", Province);
        map.put("ProvinceId", ProvinceId);
        if (TextUtils.isEmpty(Address)) {
            InMainUtil.showInMain(context, handler, "详细地址不能为空");
            return;
        } else {
            if (Address.length() > 50) {
                InMainUtil.showInMain(context, handler, "详细地址长度50字以内");
                return;
            }
        }
        map.put("Address", Address);
        // The boolean is sent as the text "true" or "false".
        map.put("IsDefault", IsDefault + "");
        // Id is assigned only from an edited address, so for a new address this puts null into the
        // map.
        map.put("Id", Id);
        GSOkHttpUtil.INSTANCE.requestPOST(true, context, url, map, new GSOkHttpUtil.GSCallback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as a string and handed on; onFailed does nothing, so on
                // failure the screen simply stays open.
                String res = response.body().string();
                dealSubmit(res);
            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Any non-null parse result counts as success; a null result or a parse exception leaves the
     * activity open, and the exception is only printed. Finishing is posted to handler so the
     * activity is closed from the handler's thread rather than the HTTP callback.
     */
    private void dealSubmit(String str) {
        try {
            GSResultData data = GSRemoteDataUtil.parse(str, Object.class);
            if (null != data) {
                //正确返回
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideAndFinish();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * speChat is not used; only the fixed pattern decides what is removed.
     */
    private String clearLimitStr(String speChat, String editable) {
        String regEx = "[^a-zA-Z \u4E00-\u9FA5]";
        return editable.replaceAll(regEx, "");  // 去掉特殊字符
    }
}
