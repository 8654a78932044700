/*
 * Entry page of the owner-service authentication flow. The next button opens
 * AuthenticationFirstStep. Both the action-bar back button and the back key lead to IndexActivity
 * as a fresh task, except in one case described below.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.weldaria.jac.apps.lighttruck.R;

public class AuthenticationFirstPage extends NativeBaseActivity {
    private static final String SERVCIE = "车主服务";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_first_page);
        // The back button is tagged so that its click is handled through otherViewClick.
        getBackButton().setTag(BACKSPECTAG);
        getActionBarTextView().setText(SERVCIE);
    }

    @Override
    public boolean isHasSpecActionbar() {
        return false;
    }

    @Override
    public int setActivityMenu() {
        return R.menu.menu_authentication_first_page;
    }

    @Override
    public void otherViewClick(View view) {

        if (view.getId() == R.id.authen_fp_next) {
            Intent intent = new Intent(this, AuthenticationFirstStep.class);
            startActivity(intent);

        } else if (view.getId() == R.id.actionbar_back) {
            // Only when neither a person message nor an agency entity is held does back simply
            // finish. With either one present, IndexActivity restarts and CLEAR_TASK drops the
            // existing stack.
            if (getBaseApplication().getPersonMessage() == null) {
                if (getBaseApplication().getAgencyEntity() == null) {
                    this.finish();
                } else {
                    Intent intent1 = new Intent(this, IndexActivity.class);
                    intent1.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent1);
                }
            } else {
                Intent intent1 = new Intent(this, IndexActivity.class);
                intent1.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent1);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; an open popup is closed first,
        // otherwise IndexActivity restarts as a fresh task.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            Intent intent = new Intent(this, IndexActivity.class);
            intent.setFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }

        // After its own handling the back key returns false, and super.onKeyDown is not called for
        // it.
        return false;
    }
}
