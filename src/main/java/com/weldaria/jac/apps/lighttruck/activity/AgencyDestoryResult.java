/*
 * Shows the outcome of a voucher write-off: it maps the state extra to a message or a success
 * image, and shows the voucher number and name when both are present. Tapping the check button
 * returns RESULT_OK and closes the screen.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AgencyDestoryResult extends NativeBaseActivity {

    @ViewInject(R.id.electronic_tips)
    private TextView electronic_tips;

    @ViewInject(R.id.electronic_card_num)
    private TextView electronic_card_num;

    @ViewInject(R.id.electronic_card_name)
    private TextView electronic_card_name;

    @ViewInject(R.id.result_image)
    private ImageView result_image;

    @ViewInject(R.id.custom_service_fp_check)
    private TextView custom_service_fp_check;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_destory_result);
        getActionBarTextView().setText("核销结果");
        getIconButton().setVisibility(View.INVISIBLE);
        String num=getIntent().getStringExtra("evnumber");
        String name=getIntent().getStringExtra("name");
        // A missing state gives -100, which matches no branch, so the tips text is left as in the
        // layout.
        int resultStatus=getIntent().getIntExtra("state",-100);
        // -2 and -3 share the expired message; only 1 changes the image instead of the text; -400
        // shows that the user may not write off.
        if (resultStatus==0){
            electronic_tips.setText("电子卡券不存在");
        }else if(resultStatus==-1){
            electronic_tips.setText("该券不是工时券");
        }else if(resultStatus==-2||resultStatus==-3){
            electronic_tips.setText("该券已过期无效");
        }else if(resultStatus==-4){
            electronic_tips.setText("核销失败");
        }else if(resultStatus==1){
            result_image.setImageResource(R.mipmap.agency_destory_result_logo);
        }else if(resultStatus==-400){
            electronic_tips.setText("验证不通过，您无权核销");
        }
        // Number and name are set only together, so one missing value leaves both fields as in the
        // layout.
        if(num!=null&&name!=null){
            electronic_card_num.setText(num);
            electronic_card_name.setText(name);
        }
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
        int id=v.getId();
        if(id==R.id.custom_service_fp_check){
            Intent intent=new Intent();
            setResult(RESULT_OK,intent);
            finish();
        }
    }


}
