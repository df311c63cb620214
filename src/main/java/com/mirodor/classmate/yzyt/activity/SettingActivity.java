/*
 * Settings screen whose rows open the profile and password screens, clear the cache, check for
 * updates or sign out, and whose label shows the app's version name. Clearing the cache runs on
 * the thread pool: it measures the cache root, deletes it and reports the size in MB. Signing out
 * sends a logout request with the stored user id and deletes the cache in the background. It also
 * clears and saves the user, class and contact managers, then opens the sign-in screen and closes,
 * without waiting for the request's result.
 */
package com.mirodor.classmate.yzyt.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alviro.xui.activity.AbstractActivity;
import com.alviro.xui.module.storage.LocalStorage;
import com.alviro.xui.net.json.JSON;
import com.alviro.xui.util.Debuger;
import com.alviro.xui.util.FileUtil;
import com.alviro.xui.util.ThreadUtil;
import com.alviro.xui_1.util.ToastUtil;
import com.mirodor.classmate.yzyt.R;
import com.mirodor.classmate.yzyt.UpdateManager;
import com.mirodor.classmate.yzyt.api.BriviVanAPI;
import com.mirodor.classmate.yzyt.api.IRequestListener;
import com.mirodor.classmate.yzyt.manager.ClassesManager;
import com.mirodor.classmate.yzyt.manager.ContactManager;
import com.mirodor.classmate.yzyt.manager.UserManager;

/**
 * 基本设置
 *
 */
public class SettingActivity extends AbstractActivity {

    private TextView tv_verson;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        this.setTitle(R.string.setting);

        viewFinder.findViewById(R.id.view_people_info).setOnClickListener(this);
        viewFinder.findViewById(R.id.view_modify_password).setOnClickListener(this);
        viewFinder.findViewById(R.id.view_clear_cache).setOnClickListener(this);
        viewFinder.findViewById(R.id.view_check_update).setOnClickListener(this);
        viewFinder.findViewById(R.id.view_sign_out).setOnClickListener(this);

        tv_verson= (TextView) viewFinder.findViewById(R.id.tv_verson);
        // If the version lookup throws, the label keeps its layout text and only a stack trace is
        // printed.
        try {
            tv_verson.setText("当前版本 "+getVersionName());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {

            case R.id.view_people_info:
                startActivity(new Intent(this, PersonalActivity.class));
                break;
            case R.id.view_modify_password:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;

            case R.id.view_clear_cache:
                // Runs on the thread pool because walking and deleting the cache touches files;
                // the size is measured before deletion so the toast reports the amount removed.
                ThreadUtil.runInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String cacheDirPath = LocalStorage.getInstance().getCacheRoot();
                        long length = FileUtil.getDirFileLength(cacheDirPath);
                        String size = FileUtil.byteSizetoMBSize(length);
                        FileUtil.delete(cacheDirPath);
                        ToastUtil.showShort("清空缓存 " + size + " MB!");
                        Debuger.d("清空缓存", size, "MB");
                    }
                });
                break;
            case R.id.view_check_update:
                doCheckUpdate();
                break;

            case R.id.view_sign_out:
                SharedPreferences sharedPreferences=getSharedPreferences("userId",MODE_PRIVATE);
                // Falls back to 0 when no user id was stored, and that 0 is still sent with the
                // logout request.
                int useId=sharedPreferences.getInt("userId",0);
                Debuger.d("=========userId========="+useId);
                // The response and any error are only logged; sign-out continues immediately
                // without waiting for either.
                BriviVanAPI.getInstance().getOut(useId, new IRequestListener<JSON>() {
                    @Override
                    public void onError(int code, String error) {
                        Debuger.d("errorCode="+code+"----errorMessage="+error);
                    }

                    @Override
                    public void onReceive(JSON entity) {
                        Debuger.d("response="+entity.toString());
                    }
                });
                // Same cache deletion as the clear-cache row, but with no toast.
                ThreadUtil.runInThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        String cacheDirPath = LocalStorage.getInstance().getCacheRoot();
                        long length = FileUtil.getDirFileLength(cacheDirPath);
                        String size = FileUtil.byteSizetoMBSize(length);
                        FileUtil.delete(cacheDirPath);
                    }
                });
                //清空用户数据
                UserManager userManager = UserManager.getInstance();
                // Each manager is cleared in memory and then saved.
                userManager.clear();
                userManager.save();

                //清空班级数据
                ClassesManager classManager = ClassesManager.getInstance();
                classManager.clear();
                // Also empties the list that getClassesList returns, which is the same source
                // PostNoticeActivity reads its class choices from.
                classManager.getClassesList().clear();
                classManager.save();

                //清空联系人列表
                ContactManager contactManager = ContactManager.getInstance();
                contactManager.clear();
                contactManager.save();

                //跳转到登录界面
                startActivity(new Intent(this, SignInActivity.class));
                // Finishing removes the settings screen from the back stack after the sign-in
                // screen is opened.
                finish();
                break;

        }
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_setting;
    }

    /**
     * 检查更新
     */
    private void doCheckUpdate() {
        // Creates an UpdateManager with the flag set to true and starts its update check.
        new UpdateManager(this, true).checkUpdateInfo();
    }

    /**
     * Looks up this app's own package with no extra flags; a lookup failure is thrown to the
     * caller in onCreate, which catches it.
     */
    private String getVersionName() throws Exception {
        //获取packagemanager的实例
        PackageManager packageManager = getPackageManager();
        //getPackageName()是当前应用的包名，0表示不附加标志
        PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        return packInfo.versionName;
    }

}
