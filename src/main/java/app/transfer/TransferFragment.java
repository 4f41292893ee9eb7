/*
 * Entry screen for sending and receiving. Send opens SendInfoActivity; receive checks camera,
 * contact and phone-state permissions and then opens a QR scanner. The scanned text is split into
 * SSID, key and IP, a progress dialog is shown, and an h built on the application context is
 * handed a HotspotConnectListener. That listener configures a second h with the credentials and
 * calls its a(null). When ConnectSuccessListener.a is called, the first dialog is swapped for a
 * second one, and four seconds later ReceiveActivity is started with the IP.
 */
package app.transfer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentActivity;

import c.g.b.h;
import c.g.b.i.c_2;
import c.g.b.i.e;
import c.g.b.l.b_2;

import common.util.PermissionUtil;

import com.quanefen.mobtransfer.huawei.R;
import com.quanefen.mobtransfer.huawei.transfer.receive.ReceiveActivity;
import com.quanefen.mobtransfer.huawei.transfer.send.SendInfoActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

public class TransferFragment extends Fragment implements View.OnClickListener {


    /**
     * Request code for the scanner activity, matched in onActivityResult; permission requests use
     * code 1 instead.
     */
    public int requestCode = 101;
    public String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_CONTACTS,
    };

    public TransferFragment() {
        // Required empty public constructor
    }



    @Nullable
    @Override
    public View onCreateView
            (@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_transfer,container,false);

        view.findViewById(R.id.tvSend).setOnClickListener(this);
        view.findViewById(R.id.tvReceive).setOnClickListener(this);
        return view;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSend:
                Intent intent = new Intent(getActivity(), SendInfoActivity.class);
                startActivity(intent);
                break;
            case R.id.tvReceive:
                // Code 1 here is the case handled in onRequestPermissionsResult. When
                // checkPermissions returns false, no scanner is started on this tap.
                if (PermissionUtil.checkPermissions(getActivity(),permissions,1)){
                    Intent scan = new Intent(getActivity(), CaptureActivity.class);
                    startActivityForResult(scan, requestCode);
                }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data !=null){
            String result = data.getStringExtra("codedContent");
            // 不是发送方的热点二维码："psw:" 之后须有 "ip:"
            if (result == null || !result.contains("psw:") || result.indexOf("ip:") < result.indexOf("psw:") + 4) {
                Toast.makeText(getActivity(), "请扫描发送方的二维码", Toast.LENGTH_SHORT).show();
                return;
            }
            String ssid = result.substring(0, result.indexOf("psw:"));
            String psw = result.substring(result.indexOf("psw:") + 4, result.indexOf("ip:"));
            String ip = result.substring(result.indexOf("ip:")+3);
            Log.e("TransferFragment", "onActivityResult: "+ip );
            AlertDialog alertDialog = showProgressDialog("正在连接wifi，请稍等！");

            b_2 listener = new HotspotConnectListener(this,ssid,psw,alertDialog,ip);


            // This h only receives the listener; the credentials are applied to another h inside
            // HotspotConnectListener.a.
            h builder = new h(getActivity().getApplicationContext());
            builder.a(listener);

            Log.e("TransferFragment", "onActivityResult: " + ssid);
        }
    }

    /**
     * Shows a message-only dialog at once and returns it; the caller is responsible for dismissing
     * it.
     */
    public AlertDialog showProgressDialog(String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(message);
        return  builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The permissions parameter shadows the field, so the index below refers to the array
        // reported for this request.
        switch (requestCode){
            case 1:
                boolean allGranted = true;
                int denied = 0;
                // denied counts the grants before the first denial, so it ends as that denial's
                // index: results granted, denied, denied give 1. An empty result array counts as
                // all granted.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_DENIED) {
                        allGranted = false;
                        break;
                    }
                    denied++;
                }

                if (allGranted) {
                    return;
                }

                // The first permission that was denied is passed on.
                PermissionUtil.showPermissionDenied(getActivity(),permissions[denied]);
                break;

            default:
                break;
        }
    }

    /**
     * Passed to the first h as a b_2. Its a(boolean) configures a second h with the scanned
     * credentials and calls a(null) on it. The fields carry the fragment, credentials, first
     * dialog and IP on to the later steps.
     */
    public static class HotspotConnectListener implements b_2 {
        public final TransferFragment transfer;
        public final String ssid;
        public final String psw;
        public final AlertDialog dialog;
        public final String ip;


        public HotspotConnectListener(TransferFragment transfer, String ssid, String psw, AlertDialog alertDialog, String ip) {
            this.transfer = transfer;
            this.ssid = ssid;
            this.psw = psw;
            this.dialog = alertDialog;
            this.ip = ip;
        }


        @Override
        public void a(boolean success) {

            FragmentActivity activity = transfer.getActivity();
            h connector = new h(activity);
            connector.i = ssid;
            connector.k = psw;
            connector.e = 10000L;
            connector.g.d_3 = 10000L;
            connector.o = new ConnectSuccessListener(this);

            // drop receivers that may still be registered before connecting again
            c.g.b.l.c_2 stateReceiver = connector.f;
            if (stateReceiver != null) {
                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered. Catching it separately for each receiver lets the remaining
                    // ones still be removed.
                    connector.c_4.unregisterReceiver(stateReceiver);
                } catch (IllegalArgumentException ignored) {
                    // not registered
                }
            }
            c.g.b.k.c_2 scanReceiver = connector.h_2;
            if (scanReceiver != null) {
                try {
                    connector.c_4.unregisterReceiver(scanReceiver);
                } catch (IllegalArgumentException ignored) {
                    // not registered
                }
            }
            e connectionReceiver = connector.g;
            if (connectionReceiver != null) {
                try {
                    connector.c_4.unregisterReceiver(connectionReceiver);
                } catch (IllegalArgumentException ignored) {
                    // not registered
                }
            }
            // Runs only after the three unregister steps, so none of those receivers is still
            // registered from an earlier attempt.
            connector.a(null);

        }

        /**
         * Set as connector.o. Its a() swaps the connecting dialog for a data-connection dialog and
         * schedules ReceiveRunnable.
         */
        public static class ConnectSuccessListener implements c_2 {

            public final HotspotConnectListener connectListener;

            public ConnectSuccessListener(HotspotConnectListener connectListener) {
                this.connectListener = connectListener;
            }

            @Override
            public void a() {

                connectListener.dialog.dismiss();
                Toast.makeText( connectListener.transfer.getActivity(),"连接成功",Toast.LENGTH_SHORT).show();

                AlertDialog alertDialog = connectListener.transfer.showProgressDialog("成功连接热点，正在建立数据连接……");
                // new Handler() binds to the looper of the thread calling a(), and construction
                // throws if that thread has none. ReceiveRunnable runs on that looper after 4000
                // ms.
                Handler handler = new Handler();
                handler.postDelayed(new ReceiveRunnable(this, alertDialog),4000);
            }

            public static class ReceiveRunnable implements Runnable {

                public final ConnectSuccessListener successListener;
                public final AlertDialog dialog;

                public ReceiveRunnable(ConnectSuccessListener successListener, AlertDialog alertDialog) {
                    this.successListener = successListener;
                    this.dialog = alertDialog;
                }

                @Override
                public void run() {
                    // Left during the wait (tab switched or screen closed): a detached fragment
                    // starts nothing, and a closed screen has taken the dialog's window with it.
                    if (!successListener.connectListener.transfer.isAdded()) {
                        if (dialog.getWindow().getDecorView().isAttachedToWindow()) {
                            dialog.dismiss();
                        }
                        return;
                    }
                    // isAdded() was true above, so getActivity() returns the host activity rather
                    // than null.
                    Intent intent = new Intent(successListener.connectListener.transfer.getActivity(), ReceiveActivity.class);
                    intent.putExtra("ipAddress",successListener.connectListener.ip);
                    successListener.connectListener.transfer.startActivity(intent);

                    dialog.dismiss();
                }
            }
        }

    }



}
