/*
 * Receives one transfer over a socket on a background thread, then shows a success or failure
 * toast and closes on the UI thread. receive drives a fixed exchange: the sender's greeting,
 * answered with a ready message; the contacts, each saved and answered; the pictures through
 * receiveFiles; one more message; and the videos through receiveFiles again. Both sides must read
 * and write in exactly this order, because each step blocks until the other side's next message
 * arrives.
 */
package com.quanefen.mobtransfer.huawei.transfer.receive;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.huaweipurchaseintegration.activity.PurchaseActivity;
import com.quanefen.mobtransfer.huawei.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Pulls what the sender's HotspotNotifier serves on ipAddress:8999: contacts go into the contacts
 * provider, pictures into the public Pictures folder and videos into Movies; then it finishes.
 */
public class ReceiveActivity extends AppCompatActivity {

    public TextView statusText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);
        PurchaseActivity.showTitle(this, "接收文件");
        statusText = findViewById(R.id.tvStatus);
        statusText.setText("正在接收，请稍等……");
        // Read on the UI thread and captured, so the worker thread never touches the intent.
        final String ip = getIntent().getStringExtra("ipAddress");
        // The socket work runs on its own thread because Android does not allow network access on
        // the main thread.
        new Thread() {
            @Override
            public void run() {
                String message = "接收完成";
                try {
                    receive(ip);
                } catch (IOException | JSONException e) {
                    Log.e("ReceiveActivity", "receive: " + e);
                    message = "连接失败，请重试";
                }
                final String toast = message;
                // The toast and finish must run on the UI thread, so the worker posts them there;
                // the screen closes after success and after failure alike.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ReceiveActivity.this, toast, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }.start();
    }

    public void receive(String ip) throws IOException, JSONException {
        // try-with-resources closes the socket, and both of its streams with it, whether receive
        // succeeds or throws.
        try (Socket socket = new Socket(ip, 8999)) {
            DataInputStream inputStream = new DataInputStream(socket.getInputStream());
            DataOutputStream outputStream = new DataOutputStream(socket.getOutputStream());
            // The greeting is only logged; its content is not checked.
            Log.e("ReceiveActivity", "server: " + inputStream.readUTF());
            outputStream.writeUTF("客户端准备就绪");

            // Each contact gets one reply. A count of 0 skips the loop and is answered once below,
            // so the sender still gets a reply for this section.
            int contactCount = inputStream.readInt();
            for (int i = 0; i < contactCount; i++) {
                // Each contact arrives as one readUTF string that holds a JSON object, so its
                // encoded form cannot exceed the 65535-byte limit of that format.
                saveContact(new JSONObject(inputStream.readUTF()));
                outputStream.writeUTF("联系人接收成功");
            }
            if (contactCount == 0) {
                outputStream.writeUTF("没有联系人");
            }
            // Pictures and videos use the same count, name, size and bytes format and differ only
            // in the target folder.
            receiveFiles(inputStream, outputStream, Environment.DIRECTORY_PICTURES);

            // Between the two file sections the sender sends one more message, which is logged
            // unchecked and answered before the videos start.
            Log.e("ReceiveActivity", "hint: " + inputStream.readUTF());
            outputStream.writeUTF("开始接收视频");
            receiveFiles(inputStream, outputStream, Environment.DIRECTORY_MOVIES);
        }
    }

    /** A count, then each file as name, size and bytes, each answered; a zero count is answered too. */
    public void receiveFiles(DataInputStream inputStream, DataOutputStream outputStream, String folder)
            throws IOException {
        // mkdirs' result is ignored, so a folder that cannot be created shows up as a
        // FileOutputStream error, which makes receive fail.
        File dir = Environment.getExternalStoragePublicDirectory(folder);
        dir.mkdirs();
        int count = inputStream.readInt();
        byte[] buffer = new byte[1024];
        for (int i = 0; i < count; i++) {
            String name = inputStream.readUTF();
            // The long size prefix bounds how much of the stream this file may take, so the next
            // file's name is not read as data.
            long remaining = inputStream.readLong();
            // A file with the same name in the folder is overwritten.
            try (FileOutputStream fileOutputStream = new FileOutputStream(new File(dir, name))) {
                while (remaining > 0) {
                    // Reads at most the smaller of the buffer and what is left. For example, a
                    // 2500-byte file is read in pieces of at most 1024, 1024 and 452 bytes, so the
                    // loop stops exactly at the file's end.
                    int size = inputStream.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                    // End of stream before remaining reaches zero means the sender stopped
                    // mid-file, and the IOException ends the whole receive.
                    if (size == -1) {
                        throw new IOException("connection closed in " + name);
                    }
                    fileOutputStream.write(buffer, 0, size);
                    remaining -= size;
                }
            }
            // One reply is sent per file, only after all of its bytes have been written and the
            // file has been closed.
            outputStream.writeUTF("文件接收成功");
        }
        if (count == 0) {
            outputStream.writeUTF("没有文件");
        }
    }

    /** Saves {"name": ..., "phone": [...]} as a new contact with its name and phones. */
    public void saveContact(JSONObject contact) throws JSONException {
        ContentResolver contentResolver = getContentResolver();
        // Inserting an empty raw contact produces the id that links the name row and the phone
        // rows below.
        long rawContactId = ContentUris.parseId(contentResolver.insert(
                ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues name = new ContentValues();
        name.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
        name.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        // optString does not throw when name is missing, so a contact without one is still
        // created.
        name.put(StructuredName.DISPLAY_NAME, contact.optString("name"));
        contentResolver.insert(ContactsContract.Data.CONTENT_URI, name);
        // optJSONArray returns null when phone is missing or is not an array, and the loop
        // condition treats that as no phones.
        JSONArray phones = contact.optJSONArray("phone");
        for (int i = 0; phones != null && i < phones.length(); i++) {
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
            phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            phone.put(Phone.NUMBER, phones.getString(i));
            // Every received number is stored with the mobile type, whatever type it had on the
            // sender.
            phone.put(Phone.TYPE, Phone.TYPE_MOBILE);
            contentResolver.insert(ContactsContract.Data.CONTENT_URI, phone);
        }
    }
}
