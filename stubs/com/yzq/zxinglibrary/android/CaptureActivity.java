package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

/**
 * Stand-in for the QR scanner library's camera screen (com.yzq.zxinglibrary). The camera is a
 * device, so the picture file camera_frame.png in this app's external files folder
 * (Context.getExternalFilesDir(null)) stands for the camera frame: it is decoded with ZXing core
 * and its text returned under "codedContent" with RESULT_OK; no picture, or no code in it, gives
 * RESULT_CANCELED.
 */
public class CaptureActivity extends Activity {

    public static final String FRAME_FILE = "camera_frame.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        Bitmap frame = BitmapFactory.decodeFile(new File(getExternalFilesDir(null), FRAME_FILE).getPath());
        if (frame != null) {
            int width = frame.getWidth();
            int height = frame.getHeight();
            int[] pixels = new int[width * height];
            frame.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                setResult(RESULT_OK, new Intent().putExtra("codedContent", text));
            } catch (ReaderException e) {
                // no code in the frame
            }
        }
        finish();
    }
}
