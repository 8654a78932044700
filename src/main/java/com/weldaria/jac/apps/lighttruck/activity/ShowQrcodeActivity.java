/*
 * Displays a QR code generated from the string passed as the "qrcode" extra, under a fixed title
 * and with the icon button hidden.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.zxing.qrcodeUtil.QrcodeUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ShowQrcodeActivity extends NativeBaseActivity{

    @ViewInject(R.id.qrcode)
    private ImageView qrcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_qrcode);
        getActionBarTextView().setText("二维码");
        getIconButton().setVisibility(View.INVISIBLE);
        String t = getIntent().getStringExtra("qrcode");
        QrcodeUtils qrc = new QrcodeUtils(this);
        // Encoding runs synchronously inside onCreate, so the bitmap is set before the screen is
        // first drawn.
        Bitmap bitmap = qrc.createQrCode(t);
        qrcode.setImageBitmap(bitmap);
    }

    @Override
    public void otherViewClick(View v) {

    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return 0;
    }
}
