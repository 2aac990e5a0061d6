/*
 * Runs a permission loop over the fixed list Constants.SOLSAVIO_PERMISSIONS. onCreate asks for the
 * whole list on Android M and later; onRequestPermissionsResult finishes as granted if nothing is
 * missing, or else shows a non-cancelable dialog naming one missing permission. The dialog either
 * quits with the denied result or opens a system settings screen. On return, onActivityResult
 * checks again and either shows the dialog again or finishes as granted. A static flag shared by
 * all instances blocks a new dialog while one is marked as shown.
 */
package com.solsavio.mobile.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.solsavio.mobile.GrAPI;
import com.solsavio.mobile.log.Log;
import com.solsavio.mobile.utils.Constants;
import com.solsavio.mobile.utils.PermissionsChecker;
import com.solsavio.statistics.util.GrRUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests Constants.SOLSAVIO_PERMISSIONS and sends the user to system settings while any are
 * missing. Result 10029 means all were granted, and 10028 means the user chose to quit.
 */
public class GrCheckPermissionsActivity extends Activity {

    /**
     * The code here treats a null from lacksPermissions as nothing missing, and a non-null value
     * as the permission to name in the dialog.
     */
    private  PermissionsChecker permissionsChecker;
    private static final String EXTRA_PERMISSIONS = "com.solsavio.mobile.permission.extra_permission";
    /**
     * Static, so it is shared across instances. It is set once a dialog is shown, and cleared by
     * the settings button or onDestroy.
     */
    private static boolean isPermissionsToShowDialog = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(GrRUtil.getLayout(this,"gr_permissions"));
        permissionsChecker = new PermissionsChecker(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Below M no request is made, so onCreate itself neither sets a result nor finishes.
            requestPermissions(findDeniedPermissions(Constants.SOLSAVIO_PERMISSIONS),
                    Constants.REQUEST_PERMISSIONS_CODE);
        }
    }
    /**
     * Starts this activity for a result. The caller receives REQUEST_PERMISSIONS_GRANTED or
     * REQUEST_PERMISSIONS_DENIED under requestCode from the paths that set a result here.
     */
    public static void startActivityForResult(Activity activity,
                                              int requestCode) {

        Intent intent = new Intent(activity, GrCheckPermissionsActivity.class);

        intent.putExtra(EXTRA_PERMISSIONS, Constants.SOLSAVIO_PERMISSIONS);

        ActivityCompat.startActivityForResult(activity, intent, requestCode,
                null);
    }

    /**
     * Returns every given permission in the same order without checking current grants, so already
     * granted permissions are requested too.
     */
    private String[] findDeniedPermissions(String[] permissions) {

        List<String> needRequestPermissionList = new ArrayList<String>();
        for (String perm : permissions) {
            needRequestPermissionList.add(perm);

        }
        return needRequestPermissionList.toArray(new String[needRequestPermissionList.size()]);
    }

    /**
     * android权限判断(检查每个权限是否被授权)
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // An empty grantResults array skips the loop and yields true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }


    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == Constants.REQUEST_PERMISSIONS_CODE) {
                // On any denial, current grants are checked again; the dialog appears only if
                // lacksPermissions still reports something missing.
                if (!verifyPermissions(grantResults)) {

                    String checkPermissionResult = permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS);
                    if(checkPermissionResult!=null){
                        showMissingPermissionDialog(GrCheckPermissionsActivity.this,checkPermissionResult);
                    }else {
                        allPermissionsGranted(requestCode, permissions, grantResults);
                    }
                } else {
                    allPermissionsGranted(requestCode, permissions, grantResults);
                }
            }
        }
    }
    /**
     * Passes the same arguments on to GrAPI, then returns REQUEST_PERMISSIONS_GRANTED to the
     * caller and closes.
     */
    private void allPermissionsGranted(int requestCode,String[] permissions,
                                       int[] grantResults){
        GrAPI.getInstance().grOnRequestPermissionsResult(requestCode,permissions,grantResults);
        setResult(Constants.REQUEST_PERMISSIONS_GRANTED);
        finish();
    }
    private static  void showMissingPermissionDialog(final Activity activity, final String msg) {

        // Returns early while an earlier dialog is still marked as shown, so repeated checks do
        // not stack dialogs.
        if(isPermissionsToShowDialog) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(GrRUtil.getString(activity, "gr_help"));
        String text = activity.getString(GrRUtil.getString(activity, "gr_help_text"));
        // The message prefix depends on msg. The phone-state permission gets a phone note, read or
        // write storage gets a storage note, and any other permission gets a note containing its
        // raw name.
        if(msg!=null){
            if(msg.equals(Manifest.permission.READ_PHONE_STATE)){
                text = "缺少电话权限,"+text;
            }else  if(msg.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)||msg.equals(Manifest.permission.READ_EXTERNAL_STORAGE)){
                text = "缺少存储权限,"+text;
            }else {
                text = "缺少权限"+msg+","+text;
            }
        }
        builder.setMessage(text);
        // 拒绝, 退出应用
        builder.setNegativeButton(GrRUtil.getString(activity, "gr_help_quit"),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // Quit leaves the flag set; onDestroy, which follows finish, clears it.
                        activity.setResult(Constants.REQUEST_PERMISSIONS_DENIED);

                        activity.finish();
                    }
                });

        builder.setPositiveButton(GrRUtil.getString(activity, "gr_help_setting"),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        // msg is non-null here because every caller checks it before showing the
                        // dialog.
                        Intent intent = getPermissionIntent(activity, msg);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            if(msg.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)){
                                intent = new Intent(
                                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                                );
                            }else {
                                intent = new Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                );
                            }

                        }  else {
                            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        }
                        intent.setData(Uri.parse("package:" + activity.getPackageName()));
                        // The return from settings arrives in onActivityResult with
                        // REQUEST_PERMISSIONS_ACTIVITY_CODE, which checks all permissions again.
                        activity.startActivityForResult(intent, Constants.REQUEST_PERMISSIONS_ACTIVITY_CODE);
                        // Cleared so the check on return can show the dialog again if something is
                        // still missing.
                        isPermissionsToShowDialog = false;
                    }


                });

        // Back presses and outside touches cannot dismiss it; the user must choose quit or
        // settings.
        builder.setCancelable(false);
        builder.show();
        // Set only after show; the guard at the top of this method reads it.
        isPermissionsToShowDialog = true;

    }
    /**
     * On Android O and later, REQUEST_INSTALL_PACKAGES leads to the unknown-app-sources screen and
     * any other permission to the app details screen; earlier versions always use app details. The
     * package: URI points either screen at this app.
     */
    private static Intent getPermissionIntent(Activity activity,String msg){
        Intent intent = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if(msg.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)){
                intent = new Intent(
                        Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES
                );
            }else {
                intent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                );
            }

        }  else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        }
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        return intent;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Constants.REQUEST_PERMISSIONS_ACTIVITY_CODE) {

            // Checked before lacksPermissions, so a denied permission with no rationale offered is
            // the one named in the dialog.
            String settingPermisson = checkPermissionsSelectNoMorePopUp(this,Constants.SOLSAVIO_PERMISSIONS);
            if(settingPermisson!=null){
                showMissingPermissionDialog(GrCheckPermissionsActivity.this,settingPermisson);
            }else {
                String checkPermissionResult = permissionsChecker.lacksPermissions(Constants.SOLSAVIO_PERMISSIONS);
                if(checkPermissionResult!=null){
                    showMissingPermissionDialog(GrCheckPermissionsActivity.this,checkPermissionResult);
                }else {
                    // No system grant results exist on this path, so one PERMISSION_GRANTED entry
                    // is built per permission, in SOLSAVIO_PERMISSIONS order.
                    int[] grantResults = new int[Constants.SOLSAVIO_PERMISSIONS.length];
                    for(int i = 0;i<Constants.SOLSAVIO_PERMISSIONS.length;i++){
                        grantResults[i] = PackageManager.PERMISSION_GRANTED;
                    }
                    allPermissionsGranted(requestCode, Constants.SOLSAVIO_PERMISSIONS,
                            grantResults);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared flag so the next instance can show its dialog.
        isPermissionsToShowDialog = false;
    }

    /**
     * Returns the first permission, in list order, that is denied and for which
     * shouldShowRequestPermissionRationale is false, or null if there is none. A permission that
     * was never requested also has no rationale, so it matches too.
     */
    private static String checkPermissionsSelectNoMorePopUp(Activity activity,String[] neededPermissions){
        for (String permission : neededPermissions) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission) == PackageManager.PERMISSION_DENIED) {
                Log.i("solsavio","select no more pop-up "+ActivityCompat.shouldShowRequestPermissionRationale(activity,permission));
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        permission)) {
                    Log.i("solsavio","checkPermissionsSelectNoMorePopUp permission = "+permission);
                    return permission;
                }
            }
        }
        return null;
    }
}
