/*
 * Collects runtime permissions, asks the system for those not yet granted, and handles the answer.
 * Callers add each permission, set a callback, call checkAndRequestPermissions, and then pass the
 * activity's result array to onRequestPermissionsResult. The permissions list is shared between
 * these steps: checking removes entries already granted, so result indices match the list that was
 * sent. If a denied permission can still show a rationale, a dialog appears whose grant button
 * requests again; otherwise onDenied is called.
 */
package org.ralvatix.directionplatemaker.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;

import org.ralvatix.directionplatemaker.base.BaseDialog;
import org.ralvatix.directionplatemaker.dialog.MessageDialog;

public class PermissionHelper {
    private Activity activity;
    /**
     * Order matters because onRequestPermissionsResult pairs grantResults[i] with
     * permissions.get(i).
     */
    private ArrayList<String> permissions = new ArrayList<>();
    private PermissionCallback callback;
    /**
     * Built on the first showRationaleDialog call and reused after that, so its listener is set
     * only once.
     */
    private MessageDialog rationaleDialog;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        permissions = new ArrayList<>();
    }

    public void addPermission(String permission) {
        permissions.add(permission);
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    // 权限请求
    public boolean checkAndRequestPermissions() {
        // 先排除已经授权的权限
        for(Iterator<String> iterator=permissions.iterator();iterator.hasNext();){
            String permission = iterator.next();
            if(ContextCompat.checkSelfPermission(activity,permission)==PackageManager.PERMISSION_GRANTED){
                // Iterator.remove drops granted entries during the walk without a
                // ConcurrentModificationException.
                iterator.remove();
            }
        }

        if(permissions.size()==0) {
            // 全部授权了
            return true;
        }
        // Below API 23 no request is sent, yet false is still returned while any entry is left.
        if(Build.VERSION.SDK_INT>=23){
            // Request code 1000 is not checked by onRequestPermissionsResult, so the activity must
            // send only this request's results there.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[]{}), 1000);
        }
        return false;
    }

    /**
     * 权限请求回调
     *
     * @param grantResults 授权结果
     * @return 是否全部权限都已授权
     */
    public boolean onRequestPermissionsResult(int[] grantResults) {
        boolean isGranted = true; // 是否全部权限都已授权
        boolean noPrompt = false; // 是否选中不再提示
        // Example with [A, B] both denied: if A can show a rationale, the loop stops at i=0 and
        // the dialog shows. If A cannot, noPrompt is set and onDenied follows. An empty array
        // leaves isGranted true, so the method returns true.
        for(int i=0;i<grantResults.length;i++){
            if(grantResults[i]!=PackageManager.PERMISSION_GRANTED){
                isGranted = false;
                // The first denied permission decides the outcome. If it can still show a
                // rationale, the loop stops and the dialog appears. If it cannot, noPrompt is set
                // and onDenied is called, whatever later entries say.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(activity,permissions.get(i))){
                    noPrompt = true;
                } else {
                    break;
                }
            }
        }
        if (!isGranted) {
            if (!noPrompt) {
                // 没有选中不再提示(显示权限申请说明,重新申请)
                showRationaleDialog();
            } else {
                // 选中不再提示
                if (callback != null) {
                    callback.onDenied();
                }
            }
            return false;
        }
        return true;
    }

    // 显示权限申请说明
    public void showRationaleDialog() {
        if (rationaleDialog == null) {
            rationaleDialog = new MessageDialog(activity);
            rationaleDialog.setIconType(1);
            rationaleDialog.setTitle("权限请求说明");
            rationaleDialog.setMessage("应用程序的运行需要用到以下权限：\n" +
                    "1. 读取手机存储信息 (水牌图片保存功能)\n" +
                    "2. 往手机存储中写入文件 (水牌图片保存功能)\n" +
                    "3. 获取手机型号、安卓系统版本等必要信息 (崩溃日志记录功能)\n" +
                    "请授予这些权限确保程序可以正常运行。");
            rationaleDialog.setCancelText("拒绝");
            rationaleDialog.setOkText("授予");
            rationaleDialog.setListener(new BaseDialog.DialogListener() {
                @Override
                public void onResult(int which, Object result) {
                    // Dismissing first closes the dialog whichever button was pressed.
                    rationaleDialog.dismiss();
                    switch (which) {
                        case 0: // 拒绝
                            callback.onDenied();
                            break;
                        case 1: // 授予
                            rationaleDialog.dismiss();
                            // Only entries still ungranted remain in the list, so just those are
                            // asked for again.
                            checkAndRequestPermissions();
                            break;
                    }
                }
            });
        }
        // Every call shows the same dialog instance again.
        rationaleDialog.show();
    }

    public interface PermissionCallback {
        void onDenied();
    }
}
