/*
 * Displays a user's profile fields from the PersonMessage in the personMsg extra. When
 * getActivityName() contains PersonCenterPageOne, the title reads as the user's own info and the
 * settings icon stays visible; otherwise the icon is hidden. The icon opens PersonCenterPageFour
 * for request code 1. A RESULT_OK from it reloads the fields from the application's current
 * PersonMessage.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PersonCenterPageThree extends NativeBaseActivity {
    private static final String FEMALE="女";
    private static final String MAN="男";
    private static final String BASEMSG="我的信息";
    private static final String USERMSG="用户信息";

    @ViewInject(R.id.personcenter_stepthree_name)
    private TextView personcenter_stepthree_name;
    @ViewInject(R.id.personcenter_stepthree_sex)
    private TextView personcenter_stepthree_sex;
    @ViewInject(R.id.personcenter_stepthree_phone)
    private TextView personcenter_stepthree_phone;
    @ViewInject(R.id.personcenter_stepthree_email)
    private TextView personcenter_stepthree_email;
    @ViewInject(R.id.personcenter_stepthree_signature)
    private TextView personcenter_stepthree_signature;
    @ViewInject(R.id.personcenter_stepthree_address)
    private TextView personcenter_stepthree_address;
    @ViewInject(R.id.personcenter_stepthree_birthday)
    private TextView personcenter_stepthree_birthday;
    @ViewInject(R.id.personcenter_stepthree_mailaddress)
    private TextView personcenter_stepthree_mailaddress;
    /**
     * True when opened from PersonCenterPageOne; it selects the title, the icon's visibility and
     * the name rule in setText.
     */
    private boolean fromPersonMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_center_page_three);
        // An index of -1 means the name lacks PersonCenterPageOne, so the generic title is used
        // and the icon is hidden.
        if (getActivityName().indexOf("PersonCenterPageOne") == -1) {
            fromPersonMsg = false;
            getActionBarTextView().setText(USERMSG);
            getIconButton().setVisibility(View.GONE);
        } else {
            fromPersonMsg = true;
            getActionBarTextView().setText(BASEMSG);
        }
        // The listener is attached either way, but can fire only when the icon is visible.
        getIconButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(requestIntent(PersonCenterPageThree.this, PersonCenterPageFour.class), 1);
            }
        });
        getIconButton().setImageResource(R.mipmap.detail_setting_logo);
        PersonMessage personMessage = getIntent().getParcelableExtra("personMsg");
        setText(personMessage);
    }


    public void setText(PersonMessage personMessage) {
        // From PersonCenterPageOne the real name is shown as is; otherwise a null or empty real
        // name falls back to the login name.
        if (fromPersonMsg) {
            personcenter_stepthree_name.setText(personMessage.getRealName());
        } else {
            String realNameStatus = personMessage.getRealName();
            if (realNameStatus != null && realNameStatus.length() > 0) {
                realNameStatus = personMessage.getRealName();
            } else {
                realNameStatus = personMessage.getLoginName();
            }
            personcenter_stepthree_name.setText(realNameStatus);
        }
        // Sex codes: 1 male, 2 female, 0 kept private; any other value leaves the previous text in
        // place.
        if (personMessage.getSex() == 1) {
            personcenter_stepthree_sex.setText(MAN);
        } else if (personMessage.getSex() == 2) {
            personcenter_stepthree_sex.setText(FEMALE);
        } else if (personMessage.getSex() == 0) {
            personcenter_stepthree_sex.setText("保密");
        }
        personcenter_stepthree_phone.setText(String.valueOf(personMessage.getTelephone()));
        personcenter_stepthree_email.setText(personMessage.getEmail());
        personcenter_stepthree_address.setText(personMessage.getAddress());
        personcenter_stepthree_birthday.setText(personMessage.getBirthday());
        personcenter_stepthree_signature.setText(personMessage.getSignature());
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
        return R.menu.menu_person_center_page_three;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked; any OK result refreshes from the application's PersonMessage
        // rather than the original extra.
        if (resultCode == Activity.RESULT_OK) {
            setText(getBaseApplication().getPersonMessage());
        }
    }
}
