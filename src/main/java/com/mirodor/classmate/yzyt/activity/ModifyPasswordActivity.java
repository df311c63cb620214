/*
 * Lets the signed-in user change their password. onCreate binds the three input fields and the
 * submit button, and reads the UserInfo from UserManager once. onClick checks the inputs locally,
 * including the current password against that UserInfo, then writes the new password into it and
 * sends it through BriviVanAPI.modifyUserInfo. On success UserManager saves and the screen closes;
 * on error the old password is written back into the object.
 */
package com.mirodor.classmate.yzyt.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IUpdateUserInfoListener;
import com.mirodor.classmate.yzyt.manager.UserManager;
import com.mirodor.classmate.yzyt.model.UserInfo;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends AbstractActivity {

    EditText edt_pwd;
    EditText edt_newPwd;
    EditText edt_confirmPwd;

    UserManager manager = UserManager.getInstance();

    /**
     * Read once in onCreate. onClick edits it in place before the server answers, and the error
     * callback rolls it back.
     */
    UserInfo userInfo;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setTitle(R.string.modify_password);
        edt_pwd = (EditText) viewFinder.findViewById(R.id.edt_pwd);
        edt_newPwd = (EditText) viewFinder.findViewById(R.id.edt_new_pwd);
        edt_confirmPwd = (EditText) viewFinder.findViewById(R.id.edt_confirm_pwd);
        viewFinder.findViewById(R.id.btn_submit).setOnClickListener(this);
        userInfo = manager.get();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_submit:
                // All three inputs are trimmed, so leading and trailing spaces never count toward
                // the length rule or the comparisons.
                String pwd = edt_pwd.getText().toString().trim();
                String newPwd = edt_newPwd.getText().toString().trim();
                String confirmPwd = edt_confirmPwd.getText().toString().trim();

                // The checks run in order and stop at the first failure, so only one toast is
                // shown per click.
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtil.showShort("未输入当前密码！");
                    return;
                }

                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.showShort("请输入新密码！");
                    return;
                }

                if (TextUtils.isEmpty(confirmPwd)) {
                    ToastUtil.showShort("请确认新密码！");
                    return;
                }

                // Only the new password's length is checked, after trimming: "12345" (5
                // characters) is rejected and "123456" passes. The confirm field only has to equal
                // it.
                if (newPwd.length() < 6) {
                    ToastUtil.showShort("密码长度不能低于6位！");
                    return;
                }

                if (!newPwd.equals(confirmPwd)) {
                    ToastUtil.showShort("两次输入的新密码不一致！");
                    return;
                }

                // The current password is compared with the value held locally in userInfo, not
                // checked by the server.
                if (!pwd.equals(userInfo.getPassword())) {
                    ToastUtil.showShort("原密码不正确！");
                    return;
                }

                // The new password is set before the request because modifyUserInfo sends the
                // whole userInfo object.
                userInfo.setPassword(newPwd);

                BriviVanAPI.getInstance().modifyUserInfo(userInfo, new IUpdateUserInfoListener() {

                    @Override
                    public void onUpdateSucceed() {
                        ToastUtil.showShort("密码修改成功！");
                        // Saving happens only after the server accepts the change, so a failed
                        // request leaves nothing persisted.
                        manager.save();
                        finish();
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        // pwd equals the previous stored password, because the check above passed,
                        // so this restores the object's prior state.
                        userInfo.setPassword(pwd);
                        ToastUtil.showShort(errorMessage);
                    }
                });

                break;

            default:
                break;
        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_modify_password;
    }

}
