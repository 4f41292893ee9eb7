package app.transfer.share;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.hotspot.HotspotManager.HotspotListener;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.quanefen.mobtransfer.huawei.R;
import com.quanefen.mobtransfer.huawei.transfer.send.SendInfoActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Handles the hotspot callback. It shows a dialog with a QR code of the hotspot info, then serves
 * one receiving device over a TCP socket on port 8999. A background thread accepts a single client
 * and runs a fixed exchange. First come two ready strings. Next come the contacts as JSON, the
 * image files, a video start marker and the video files. Every item is followed by one reply from
 * the client. Each section starts with a count, written as 0 when its checkbox is off. The
 * selections, checkboxes and server socket all live on the activity, and the activity is finished
 * when the exchange ends or fails.
 */
public class HotspotNotifier implements HotspotListener
{
    public final SendInfoActivity activity;

    public HotspotNotifier(SendInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void showQrCode(final String hotspotInfo)
    {
        // The info is stored on the activity and read back below as the QR content.
        activity.hotspotInfo = hotspotInfo;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.wifi_qrcode, null);
        ImageView ivQR = view.findViewById(R.id.ivQRCode);
        builder.setView(view);
        // show() returns the dialog it built, which the close button needs in order to dismiss it.
        final AlertDialog dialog = builder.show();
        View close = view.findViewById(R.id.tvClose);
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        String content = activity.hotspotInfo;
        Bitmap bitmap = null;
        // With empty info the bitmap stays null and the image view is given null.
        if(!(TextUtils.isEmpty(content))){
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII hotspot names encode correctly; level H is the highest QR error
            // correction, and margin 0 drops the quiet border.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符编码
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //设置二维码容错率
            hints.put(EncodeHintType.MARGIN, 0);
            try {
                // The matrix is 400 by 400, the same size as the pixel array filled below.
                BitMatrix bitMatrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                        400,400,hints);
                int width = 400;
                int height = 400;
                int[] pixels = new int[width*height];
                // Pixels are stored row by row at index y*width+x, so the point x=3, y=2 lands at
                // 803.
                for (int y=0;y<height;y++){
                    for (int x=0;x<width;x++){
                        //中心logo区域，宽高为0
                        if (x>=(width/2) && x<(width/2) && y>=(height/2) && y<(height/2)){
                            int pixel = bitmap.getPixel(x-(width/2),y-(height/2));
                            if(pixel == 0){
                                if(bitMatrix.get(x,y)){
                                    pixel = Color.BLACK;
                                }else {
                                    pixel = Color.WHITE;
                                }
                            }
                            pixels[y*width+x] = pixel;
                        }else {
                            // Each set module becomes a black pixel and each clear one white.
                            if(bitMatrix.get(x,y)){
                                pixels[y*width+x] = Color.BLACK;
                            }else {
                                pixels[y*width+x] = Color.WHITE;
                            }
                        }
                    }
                }
                // The bitmap is created only after every pixel is computed and is filled in one
                // call with a row stride of width.
                bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels,0,width,0,0,width,height);
            } catch (WriterException e) {
                System.out.print(e);
            }
        }
        ivQR.setImageBitmap(bitmap);

        //  创建serversocket进行文件传送
        try {
            // Binding fails when the port is already taken, including by a socket left from an
            // earlier showing.
            activity.serverSocket = new ServerSocket(8999);
        } catch (IOException e) {
            Log.e("SendInfoActivity", "hotspotInfo: "+e.toString());
            e.printStackTrace();
            // A server of an earlier showing still listens and serves this one; else none can.
            if (activity.serverSocket == null) {
                Toast.makeText(activity, "端口被占用，无法传送文件", Toast.LENGTH_SHORT).show();
            }
            // Returning here means no new accept thread is started for this showing.
            return;
        }
        // Accepting and all stream reads and writes block, so they run on their own thread rather
        // than the caller's.
        Thread thread = new Thread(){
            @Override
            public void run() {
                super.run();
                Socket socket = null;
                DataInputStream inputStream = null;
                DataOutputStream outputStream = null;
                try {
                    // Blocks until one client connects; only one connection is accepted per
                    // socket.
                    socket = activity.serverSocket.accept();
                    Log.e("SendInfoActivity", "accept: ");
                    inputStream = new DataInputStream(socket.getInputStream());
                    outputStream = new DataOutputStream(socket.getOutputStream());
                    outputStream.writeUTF("服务端准备就绪");
                    // The client must answer with exactly the expected ready text; any other reply
                    // skips all sending, and the streams are closed without finishing the
                    // activity.
                    if(inputStream.readUTF().equals("客户端准备就绪"))
                    {
                        Log.e("SendInfoActivity", "run: start");

                        //传送联系人
                        if(activity.contactCheck.isChecked()){
                            //先写入个数
                            outputStream.writeInt(activity.selectedContacts.size());
                            // After each contact's JSON is flushed the thread waits for one reply,
                            // so the client's acknowledgement sets the pace.
                            for(int i=0;i<activity.selectedContacts.size();i++){
                                outputStream.writeUTF(activity.selectedContacts.get(i).toJson());
                                outputStream.flush();
                                //获取客户端返回的结果
                                String result = inputStream.readUTF();
                                Log.e("SendInfoActivity", "result: "+result);
                            }
                            Log.e("SendInfoActivity", "run contact: end");
                        }else{
                            // With contacts unchecked a count of 0 is still sent and one reply is
                            // awaited, so the client can read the section the same way each time.
                            outputStream.writeInt(0);
                            inputStream.readUTF();
                        }

                        //传送图片文件
                        if(activity.imageCheck.isChecked()){
                            //先写入个数
                            outputStream.writeInt(existing(activity.selectedImages));
                            //再 依次 写入文件名称 文件内容进行传送
                            for(int i=0;i<activity.selectedImages.size();i++){
                                // Each selected entry must hold a "filepath" value; its text is
                                // the path on disk.
                                String imagePath = activity.selectedImages.get(i).get("filepath").toString();
                                File file = new File(imagePath);
                                // Missing files are skipped without writing anything, which
                                // matches the count from existing(), since both use the same
                                // exists test.
                                if (file.exists()) {

                                    //传送文件名
                                    outputStream.writeUTF(file.getName());
                                    //传送文件大小
                                    outputStream.writeLong(file.length());

                                    outputStream.flush();


                                    // The file is sent as its name, then its length as an 8-byte
                                    // long, then the raw bytes with no end marker, so the receiver
                                    // must read exactly that many bytes; 2500 bytes go out as
                                    // 1024, 1024 and 452.
                                    try (FileInputStream fileInputStream = new FileInputStream(file)) {
                                        byte[] buffer = new byte[1024];
                                        int size = -1;
                                        while ((size = fileInputStream.read(buffer, 0, buffer.length)) != -1)
                                        {
                                            outputStream.write(buffer, 0, size);
                                            outputStream.flush();
                                        }
                                        Log.e("SendInfoActivity", "文件传输成功: "+i);
                                    }


                                    // One reply is read after each file before the next is sent.
                                    inputStream.readUTF();
                                }
                            }
                            Log.e("SendInfoActivity", "run: image end");
                        }else{
                            outputStream.writeInt(0);
                            inputStream.readUTF();
                        }

                        //传送视频文件
                        String hint = "send_video_start!";
                        // The marker string and its reply separate the image section from the
                        // video section.
                        outputStream.writeUTF(hint);
                        inputStream.readUTF();


                        if(activity.videoCheck.isChecked()){
                            //先写入个数
                            outputStream.writeInt(existing(activity.selectedVideos));
                            //再 依次 写入文件名称 文件内容进行传送
                            for(int i=0;i<activity.selectedVideos.size();i++){
                                String videoPath = activity.selectedVideos.get(i).get("filepath").toString();
                                File file = new File(videoPath);
                                if (file.exists()) {

                                    //传送文件名
                                    outputStream.writeUTF(file.getName());
                                    //传送文件大小
                                    outputStream.writeLong(file.length());
                                    outputStream.flush();


                                    try (FileInputStream fileInputStream = new FileInputStream(file)) {
                                        byte[] buffer = new byte[1024];
                                        int size = -1;
                                        long tmp = 0;
                                        while ((size = fileInputStream.read(buffer, 0, buffer.length)) != -1)
                                        {
                                            outputStream.write(buffer, 0, size);
                                            outputStream.flush();
                                            tmp += size;
                                            // The percentage uses long arithmetic, so 512000 bytes
                                            // of a 1024000-byte file logs 50.
                                            Log.e("SendInfoActivity", "| "+100*tmp/file.length()+"% |");
                                        }
                                        Log.e("SendInfoActivity", "文件传输成功: "+i);
                                    }
                                    inputStream.readUTF();
                                }
                            }
                            Log.e("SendInfoActivity", "run: video end ,transfer finish");
                        }else{
                            outputStream.writeInt(0);
                            inputStream.readUTF();
                        }

                        // The activity is finished only after all three sections have been sent.
                        activity.finish();
                    }
                } catch (Exception e) {
                    // Any exception in the exchange also ends the activity, before the streams are
                    // closed.
                    activity.finish();
                    e.printStackTrace();
                }finally {
                    // Output, input and socket are each closed only if they were opened, so a
                    // failure before accept skips them.
                    try {
                        if( outputStream!=null){
                            outputStream.close();
                        }
                        if(inputStream!=null){
                            inputStream.close();
                        }
                        if(socket!=null){
                            socket.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    /** Files deleted since they were picked are skipped, so only the others are counted. */
    public static int existing(List<Map<String, Object>> files) {
        int count = 0;
        for (Map<String, Object> file : files) {
            // This exists test matches the one in the send loop, so the count sent up front equals
            // the number of files that follow.
            if (new File(file.get("filepath").toString()).exists()) {
                count++;
            }
        }
        return count;
    }
}
