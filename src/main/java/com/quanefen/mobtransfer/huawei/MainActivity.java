/*
 * Hosts two fragments in one container and swaps them when either bottom icon is tapped. At start
 * it shows the transfer fragment, requests a fixed set of runtime permissions and starts an HMS
 * app update check. The permission result is checked in onRequestPermissionsResult, and the first
 * denied permission goes to PermissionUtil. The update result comes back through updateCallback,
 * which offers an upgrade dialog when the result carries upgrade info.
 */
package com.quanefen.mobtransfer.huawei;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.imagemanager.ImageManagerFragment;
import app.transfer.TransferFragment;

import common.util.PermissionUtil;

import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Both fragments are created once in onCreate and reused on every switch, so the same instance
     * is shown each time its icon is tapped.
     */
    public TransferFragment transferFragment;
    public ImageManagerFragment kitFragment;
    /**
     * Checked in onCreate with request code 1, and its order fixes the indexes that the result
     * callback maps back to.
     */
    public String[] permissions = {
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.CAMERA
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        transferFragment = new TransferFragment();
        kitFragment = new ImageManagerFragment();
        findViewById(R.id.ivTransfer).setOnClickListener(this);
        findViewById(R.id.ivKit).setOnClickListener(this);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The transfer screen is shown first, and replace drops whatever fgLayout held before.
        fragmentTransaction.replace(R.id.fgLayout, transferFragment);
        fragmentTransaction.commit();
        int PERMISSION_REQUEST_CODE = 1;
        PermissionUtil.checkPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        // updateCallback is an instance field initializer, so it is already set when the check
        // below is started. The JOS client is initialized before that call.
        JosAppsClient appsClient = JosApps.getJosAppsClient(this, null);
        appsClient.init();
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, updateCallback);
    }
    @Override
    public void onClick(View view) {
        // Clicks from any other view are ignored.
        if (view.getId() == R.id.ivTransfer) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fgLayout, transferFragment);
            fragmentTransaction.commit();
        } else if (view.getId() == R.id.ivKit) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fgLayout, kitFragment);
            fragmentTransaction.commit();
        }
    }

    /**
     * 授权回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // denied ends as the index of the first denied entry. For example, with {GRANTED, DENIED,
        // GRANTED} the loop counts one grant, stops at index 1 and passes permissions[1].
        boolean pass = true;
        int denied = 0;
        for (int r : grantResults) {
            // One denial fails the whole set. An empty result, as on a cancelled request, passes.
            if (r == PackageManager.PERMISSION_DENIED) {
                pass = false;
                break;
            }
            denied++;
        }
        if (!pass) {
            // The parameter hides the field here. The first permission that was denied is passed on.
            PermissionUtil.showPermissionDenied(this, permissions[denied]);
        }
    }

    /**
     * 检测版本更新
     */
    public CheckUpdateCallBack updateCallback = new CheckUpdateCallBack() {
        @Override
        public void onMarketInstallInfo(Intent intent) {
        }

        @Override
        public void onMarketStoreError(int i) {
        }

        @Override
        public void onUpdateStoreError(int i) {
        }

        @Override
        public void onUpdateInfo(Intent intent) {
            if (intent != null) {
                // -1 stands in for a missing status or failcause extra, and failreason is null
                // when absent.
                int status = intent.getIntExtra("status", -1);
                int rtnCode = intent.getIntExtra("failcause", -1);
                String rtnMessage = intent.getStringExtra("failreason");
                Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                // The dialog is shown only when the extra holds an ApkUpgradeInfo. The log below
                // runs for every non-null intent, with or without an upgrade.
                if (info instanceof ApkUpgradeInfo) {
                    JosApps.getAppUpdateClient(MainActivity.this).showUpdateDialog(MainActivity.this, (ApkUpgradeInfo) info, false);
                    Log.i("MainActivity", "checkUpdatePop success");
                }
                Log.e("MainActivity", "onUpdateInfo status: " + status + ", rtnCode: " + rtnCode + ", rtnMessage: " + rtnMessage);
            }
        }
    };
}
