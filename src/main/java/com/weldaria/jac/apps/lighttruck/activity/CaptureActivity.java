/*
 * Reads a QR code from a photo. The pick button opens the camera app, and the bitmap it returns is
 * decoded. On success the text goes back to the caller as the "result" extra with RESULT_OK. On
 * failure a toast is shown and the screen stays open, so the user can try again. decode() is
 * static and works on any Bitmap.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.utils.Contants;

/**
 * 卡券二维码：从相机拍下的图片中识别二维码。结果以 "result" 返回。
 */
public class CaptureActivity extends NativeBaseActivity {
    private static final int PICK = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        getActionBarTextView().setText("扫描二维码");
        getIconButton().setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }

    @Override
    public void otherViewClick(View v) {
        if (v.getId() == R.id.capture_pick) {
            // ACTION_IMAGE_CAPTURE with no EXTRA_OUTPUT makes the camera app return only a small
            // thumbnail, not the full-size photo.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled captures, other request codes and results without extras are ignored, leaving
        // the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == PICK && data != null && data.getExtras() != null) {
            // the camera hands back its picture as the Bitmap extra "data"
            Bitmap bitmap = (Bitmap) data.getExtras().get("data");
            String code = bitmap == null ? null : decode(bitmap);
            if (code == null) {
                Contants.showToast(this, "未识别到二维码");
            } else {
                Intent intent = new Intent();
                intent.putExtra("result", code);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * 识别图片中的二维码，识别不到返回 null
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one packed ARGB int per pixel, row after row. The stride equals the width, so rows
        // sit back to back; for example, 100x80 gives 8000 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // RGBLuminanceSource turns the colours into grey levels. HybridBinarizer then thresholds
        // them block by block into black and white for the reader.
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        try {
            return new QRCodeReader().decode(binaryBitmap).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
