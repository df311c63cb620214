/*
 * Binds a new phone number to the user in two steps. When the verification-code button starts
 * counting, onCountStart validates the typed number, keeps it in phoneNumber, and requests a code
 * from BriviVanAPI. The code the server returns is kept in verificationCode. onClick compares the
 * typed code with that value, sets the kept number on the UserInfo from UserManager, and sends it
 * with modifyUserInfo. Success saves and closes the screen; an error restores the old number.
 */
package com.mirodor.classmate.yzyt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui_1.util.ToastUtil;
import com.alviro.xui.util.XUIUtil;
import com.alviro.xui.view.XUIVerificationCode;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.api.IUpdateUserInfoListener;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.UserInfo;

/**
 * 修改手机号
 */
public class ModifyPhoneNumberActivity extends AbstractActivity implements XUIVerificationCode.OnCountListener {

    EditText edt_phoneNumber;
    EditText edt_verificationCode;
    XUIVerificationCode btn_verificationCode;

    /**
     * Captured when the code is requested. Submit uses this value even if the number field is
     * edited afterwards.
     */
    String phoneNumber;
    /**
     * Stays null until a code request's onReceive runs. Each later success overwrites it, so only
     * the latest code is accepted.
     */
    String verificationCode;

    UserManager manager = UserManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setTitle(R.string.binding_new_phone_number);
        edt_phoneNumber = (EditText) viewFinder.findViewById(R.id.edt_phone_number);
        edt_verificationCode = (EditText) viewFinder.findViewById(R.id.edt_verification_code);
        btn_verificationCode = (XUIVerificationCode) viewFinder.findViewById(R.id.btn_verification_code);
        viewFinder.findViewById(R.id.btn_submit).setOnClickListener(this);
        btn_verificationCode.setOnCountListener(this);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_modify_phone_number;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // This rejects a submit when no code was requested, when the request has not
                // answered yet, and when it failed.
                if (TextUtils.isEmpty(verificationCode)) {
                    ToastUtil.showShort("先获取验证码！");
                    return;
                }
                String inputVerificationCode = edt_verificationCode.getText().toString().trim();

                // The comparison is exact and case-sensitive on the trimmed input.
                if (!inputVerificationCode.equals(verificationCode)) {
                    ToastUtil.showShort("请输入正确的验证码！");
                    return;
                }

                UserInfo userInfo = manager.get();
                // The old number is kept so onError can put it back after the object is changed in
                // place.
                String oldPhone = userInfo.getCellphone();
                userInfo.setCellphone(phoneNumber);

                BriviVanAPI.getInstance().modifyUserInfo(userInfo, new IUpdateUserInfoListener() {

                    @Override
                    public void onUpdateSucceed() {
                        // Saving happens only on server success. Unlike the password screen, no
                        // toast is shown here.
                        manager.save();
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        userInfo.setCellphone(oldPhone);
                        ToastUtil.showShort(errorMessage);
                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    public boolean onCountStart() {
        phoneNumber = edt_phoneNumber.getText().toString().trim();
        if (!XUIUtil.isMobileNumber(phoneNumber)) {
            ToastUtil.showShort("手机号不正确！");
            return false;
        }

        BriviVanAPI.getInstance().requestVerificationCode(phoneNumber, new IRequestListener<String>() {

            @Override
            public void onReceive(String response) {
                verificationCode = response;
                ToastUtil.showShort("验证码发送成功！");
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ToastUtil.showShort(errorMessage);
            }
        });

        return true;
    }

    @Override
    public void onCountComplete() {
    }

}
