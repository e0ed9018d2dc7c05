/*
 * Wraps runtime permission requests for subclasses around EasyPermissions. A subclass calls
 * requestPermission with permissions, a tip text and a callback. If anything is missing, a tip
 * popup is shown and the system request goes out under REQ_PERM_CODE. The result arrives in
 * onRequestPermissionsResult, which closes the popup and hands the result to EasyPermissions,
 * which in turn calls onPermissionsGranted or onPermissionsDenied, and these report to the stored
 * callback. The popup and the callback are state shared between the request and its result, so
 * only one request runs at a time.
 */
package com.wellano.qrcodethree.activity;

import android.os.Build;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.wellano.qrcodethree.R;
import com.wellano.qrcodethree.callback.AuthCallBack;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks, EasyPermissions.RationaleCallbacks {
/**
 * Request code that marks this class's own requests; results with any other code are not forwarded
 * to EasyPermissions.
 */
public static final int REQ_PERM_CODE = 124;
    /**
     * Tip popup of the current request; while it is showing, new requests are ignored, and each
     * result path dismisses it.
     */
    protected BasePopupView tipsPopup;
    /**
     * Callback from the latest accepted requestPermission call, read when the result comes back.
     */
    protected AuthCallBack authCallBack;

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only requestPermission's own requests (REQ_PERM_CODE) come here, and it has set
        // authCallBack.
        authCallBack.onAuthSuccess();
        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The popup is closed for every request code, including requests this class did not make.
        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
        // 通过EasyPermissions拿到结果
        if (requestCode == REQ_PERM_CODE) {
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        }
    }
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only a permanent denial (the user chose not to be asked again) reports rejection and
        // offers the settings screen; an ordinary denial leaves the callback uncalled, so the
        // caller can ask again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            authCallBack.onAuthReject();
            if (tipsPopup != null) {
                tipsPopup.dismiss();
            }
            new AppSettingsDialog.Builder(this)
                    .setTitle("您已拒绝授权")
                    .setRationale("程序无法正常运行,请您跳转手动授权")
                    .build()
                    .show();
        }
    }

    @Override
    public void onRationaleAccepted(int requestCode) {

    }

    @Override
    public void onRationaleDenied(int requestCode) {
        if (tipsPopup != null) {
            tipsPopup.dismiss();
        }
        authCallBack.onAuthReject();
    }


    /**
     * On API levels below 23 permissions are granted at install time, so this reports success
     * straight away.
     */
    public void requestPermission(String[] perms, final String tips, AuthCallBack authCallBack) {
        // 6.0才用动态权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (authCallBack != null) {
                authCallBack.onAuthSuccess();
            }
            return;
        }
        // A showing popup means a request is still waiting for its result; returning here drops
        // the new caller's callback instead of replacing the pending one.
        if (tipsPopup != null && tipsPopup.isShow()) {
            return;
        }
        // Stored before the request goes out so the result callbacks report to this caller.
        this.authCallBack = authCallBack;
        // 没有权限则显示提示并请求权限

        if (!EasyPermissions.hasPermissions(this, perms)) {
            tipsPopup = new XPopup.Builder(this)
                    .asCustom(new BasePopupView(this) {

                        @Override
                        protected void onCreate() {
                            super.onCreate();
                            // Fills the popup's text view with the tip passed to
                            // requestPermission.
                            TextView textView = findViewById(R.id.txt_permission_tip);
                            textView.setText(tips);
                        }

                        @Override
                        protected int getInnerLayoutId() {
                            return R.layout.popup_permission;
                        }
                    }).show();
            // The same tip text is handed to EasyPermissions as the rationale for this request.
            EasyPermissions.requestPermissions(this, tips, REQ_PERM_CODE, perms);
        } else {
            if (authCallBack != null) {
                // 有权限,直接回调成功的方法
                authCallBack.onAuthSuccess();
            }
        }
    }
}
