/*
 * Collects an application form (company name, applicant name, business, phone, SMS code and a
 * province/city address) and hands it to ApplyUsePresenter. initData looks up the views, wires the
 * clickable ones to onClick and creates the presenter, so every click path that calls the
 * presenter relies on initData having run. The presenter drives the get-code button during its
 * countdown through changeSmsText and setGetCodeClickAble, and it also reads the two
 * package-private message views directly. The last address chosen is kept in fields so that
 * reopening the picker starts from it.
 */
package cn.drabevio.daxue.modules.login.register;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drabevio.daxue.R;
import cn.drabevio.daxue.base.BaseActivity;
import cn.drabevio.daxue.utils.ToastUtil;
import cn.drabevio.daxue.widget.window.ChangeAddressPopwindow;

/**
 *      描述 :  申请使用
 *
 */


public class ApplyUseActivity extends BaseActivity implements View.OnClickListener , ApplyUseContract.View{


    private TextView tv_top_title;
    private EditText et_apply_enterprise;
    private EditText et_reset_user_name;
    private EditText et_apply_user_business;
    private EditText et_apply_user_phone;
    private EditText et_apply_user_code;
    private TextView tv_apply_enterprise_address;
    private TextView tv_apply_confirm;
    TextView tv_apply_user_get_code;
    /**
     * These views are package-private, unlike the fields above, because ApplyUsePresenter reads
     * ll_code_nemver_show and tv_code_nemver_show directly to show or hide the send-code message.
     */
    LinearLayout ll_code_nemver_show;
    TextView tv_code_nemver_show;

    /**
     * The presenter is created in initData and stays null until then.
     */
    private ApplyUsePresenter presenter;


    /**
     * These fields hold the last selection from the address picker. They start at a country-level
     * default with id 0 and are overwritten by the picker callback, so the next popup opens on the
     * previous choice.
     */
    private String defaultProvince = "中国";
    private String defaultCity = "中国";
    private int defaultCityId = 0;

    @Override
    protected int initView() {
        return R.layout.activity_apply_use;
    }

    @Override
    protected void initData() {
        // The ids looked up here must exist in the layout returned by initView, since each result
        // is cast straight to its widget type.
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        findViewById(R.id.iv_top_title_back).setOnClickListener(this);
        tv_top_title.setText("");

        et_apply_enterprise = (EditText) findViewById(R.id.et_apply_enterprise);
        et_reset_user_name = (EditText) findViewById(R.id.et_reset_user_name);
        et_apply_user_business = (EditText) findViewById(R.id.et_apply_user_business);
        et_apply_user_phone = (EditText) findViewById(R.id.et_apply_user_phone);
        et_apply_user_code = (EditText) findViewById(R.id.et_apply_user_code);
        tv_apply_enterprise_address = (TextView) findViewById(R.id.tv_apply_enterprise_address);
        tv_apply_confirm = (TextView) findViewById(R.id.tv_apply_confirm);
        tv_apply_user_get_code = (TextView) findViewById(R.id.tv_apply_user_get_code);
        ll_code_nemver_show = (LinearLayout) findViewById(R.id.ll_code_nemver_show);
        tv_code_nemver_show = (TextView) findViewById(R.id.tv_code_nemver_show);




        // Only the back icon, the address label, the get-code button and the confirm button are
        // wired to this listener; the input fields need none.
        tv_apply_enterprise_address.setOnClickListener(this);
        tv_apply_user_get_code.setOnClickListener(this);
        tv_apply_confirm.setOnClickListener(this);

        presenter = new ApplyUsePresenter(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_top_title_back:
                onBackPressed();
                break;
            //地址
            case R.id.tv_apply_enterprise_address:
                // A new popup is built on every tap, seeded with the saved selection and shown at
                // the bottom, anchored on the address label.
                ChangeAddressPopwindow mChangeAddressPopwindow = new ChangeAddressPopwindow(this);
                mChangeAddressPopwindow.setAddress(defaultProvince, defaultCity, defaultCityId);
                mChangeAddressPopwindow.showAtLocation(tv_apply_enterprise_address, Gravity.BOTTOM, 0, 0);
                mChangeAddressPopwindow.setAddresskListener(new ChangeAddressPopwindow.OnAddressCListener() {

                    @Override
                    public void onClick(String province, String city, int cityId) {

                        // Writing the pick back into the defaults lets the next popup start from
                        // it. The label shows only province and city joined by a space, while the
                        // id is kept just for the picker.
                        defaultProvince = province;
                        defaultCity = city;
                        defaultCityId = cityId;

                        tv_apply_enterprise_address.setText(province+" "+city);

                    }
                });
                break;
            //获取验证码
            case R.id.tv_apply_user_get_code:

                String phone = et_apply_user_phone.getText().toString();
                // Only the length is checked: an empty field or any length other than 11 gets the
                // toast and no request, so a 10-character number is stopped here.
                if(TextUtils.isEmpty(phone)||phone.length()!=11){
                    ToastUtil.showShort("请正确填写11位手机号");
                    return ;
                }
                presenter.getPhoneCode(phone);

                break;

            case R.id.tv_apply_confirm:

                // Business and address are read but never validated, so either may reach the
                // presenter empty; the address label keeps whatever text it had before any pick.
                String name = et_apply_enterprise.getText().toString();
                String user = et_reset_user_name.getText().toString();
                String business = et_apply_user_business.getText().toString();
                String phone1 = et_apply_user_phone.getText().toString();
                String code = et_apply_user_code.getText().toString();
                String address = tv_apply_enterprise_address.getText().toString();


                // The checks run in order and stop at the first failure, so only one toast
                // appears. For example, an empty company name together with a bad phone reports
                // only the name.
                if(TextUtils.isEmpty(name)){
                    ToastUtil.showShort("公司名称不能为空");
                    return ;
                }

                if(TextUtils.isEmpty(user)){
                    ToastUtil.showShort("申请人姓名不能为空");
                    return ;
                }

                if(TextUtils.isEmpty(phone1)||phone1.length()!=11){
                    ToastUtil.showShort("请正确填写11位手机号");
                    return ;
                }

                // The code must be exactly 6 characters, and only its length is checked here.
                if(TextUtils.isEmpty(code)||code.length()!=6){
                    ToastUtil.showShort("请正确填写6位验证码");
                    return ;
                }

                presenter.applyUse(name,user,business,phone1,code,address);

                break;
            default:
                break;
        }
    }

    @Override
    public void changeSmsText(String msg) {
        // The null guard keeps presenter callbacks from failing if the view was never bound.
        if(tv_apply_user_get_code!=null){
            tv_apply_user_get_code.setText(msg);
        }

    }

    @Override
    public void setGetCodeClickAble(boolean bool) {
        // This is called with false on each countdown tick and with true when the countdown ends.
        // The text colour switches between basic_blue when enabled and color_B5 when disabled.
        if (tv_apply_user_get_code != null) {
            tv_apply_user_get_code.setClickable(bool);
            tv_apply_user_get_code.setEnabled(bool);
            tv_apply_user_get_code.setTextColor(bool ? getResources().getColor(R.color.basic_blue) :
                    getResources().getColor(R.color.color_B5));
        }
    }
}
