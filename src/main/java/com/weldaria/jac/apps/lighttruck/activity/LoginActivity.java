/*
 * Signs in either a car owner or a service agency, each through its own tab fragment, then moves
 * on. Owner login sends encoded credentials by GET. A what 0 reply stores the password on the
 * application, registers push by user id and calls goOn(), which opens the page picked by the
 * "tag" extra. Agency login posts name and password. A what 1 reply stores the agency, registers
 * push by name and opens the agency center. For tag 0, a further what 11 reply carries the car
 * list.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.AgencyEntity;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.CarMessageEntity;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.fragment.SellerLoginFragment;
import com.weldaria.jac.apps.lighttruck.fragment.UserLoginFragment;
import com.weldaria.jac.apps.lighttruck.http.LoginCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.weldaria.jac.apps.lighttruck.utils.Client;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.weldaria.jac.apps.lighttruck.utils.ShopHelpUtil;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 登录：车主（用户中心）与服务商两个标签页。
 * 登录成功后按入口传来的 "tag" 继续打开原本要去的页面：
 * 无 tag 个人中心，0 车辆认证，1 首页一键救援，3 常见问题发布，5 网点列表救援，6 费用记录，7/8 网页（url_path）。
 */
public class LoginActivity extends FragmentActivityWithTab implements BaseListener {
    /**
     * Query prefix for the owner profile request; the encoded input follows right after input=.
     */
    private static final String PARAMS = "?ac=getprofile&mod=user&input=";

    @ViewInject(R.id.login_tab_user)
    private TextView tab_user;
    @ViewInject(R.id.login_tab_seller)
    private TextView tab_seller;

    /**
     * The fragments are added in the same order as the two tab views, so the owner form pairs with
     * the first tab.
     */
    private UserLoginFragment userLoginFragment = new UserLoginFragment();
    private SellerLoginFragment sellerLoginFragment = new SellerLoginFragment();
    /**
     * Password of the pending owner login. It is held until the what 0 reply, which puts it on the
     * application.
     */
    private String pwd;
    /**
     * The entry point from the "tag" extra, or -1 when absent; goOn() sends -1 to its default
     * case.
     */
    private int tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getActionBarTextView().setText("登录");
        getHandler().setListener(this);
        tag = getIntent().getIntExtra("tag", -1);
        addFragment(userLoginFragment).addFragment(sellerLoginFragment).addTab(tab_user).addTab(tab_seller);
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
    public Bundle getBundle(int position) {
        // Every tab fragment gets an empty bundle.
        return new Bundle();
    }

    @Override
    public void ontherClickEvent(View v) {
        int id = v.getId();
        if (id == R.id.login_fragment_login) {
            userLogin(userLoginFragment.getUserName(), userLoginFragment.getPassword());
        } else if (id == R.id.seller_login_fragment_login) {
            agencyLogin(sellerLoginFragment.getAgencyName(), sellerLoginFragment.getPassword());
        } else if (id == R.id.login_fragment_regist) {
            startActivity(requestIntent(this, RegistActivity.class));
            // Login closes when registration opens.
            finish();
        } else if (id == R.id.login_fragment_qqlogin || id == R.id.login_fragment_wxlogin) {
            Contants.showToast(this, "敬请期待");
        }
    }

    /**
     * 车主登录（用户中心，与注册后自动登录相同的请求）
     */
    public void userLogin(String name, String password) {
        // A null or empty name or password stops here with a toast.
        if (name == null || name.length() == 0 || password == null || password.length() == 0) {
            Contants.showToast(this, "请输入用户名和密码");
            return;
        }
        pwd = password;
        try {
            // Name and password are joined by the literal backslash-t pair, so name a and password
            // b become a\tb. That text is URL-encoded, run through uc_authcode, and URL-encoded
            // again.
            String input = URLEncoder.encode(name + "\\t" + password, "utf-8");
            input = URLEncoder.encode(new Client().uc_authcode(input, "ENCODE", "YOUR_UC_AUTH_KEY"), "utf-8");
            String url = getResources().getString(R.string.user_login_url) + PARAMS + input;
            // The callback also receives the password, along with the owner-login tag.
            getHttpRequest().http_request(HttpRequest.HttpMethod.GET, url, new ParamsData(),
                    new LoginCallBack(this, Contants.HTTPREQUEST_USERLOGIN_TAG, password));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务商登录
     */
    public void agencyLogin(String name, String password) {
        if (name.length() == 0 || password.length() == 0) {
            Contants.showToast(this, "请输入账号和密码");
            return;
        }
        ParamsData paramsData = new ParamsData();
        // Agency credentials go as POST form fields to agency_login_url, without the encoding used
        // for owners.
        paramsData.add("userName", name).add("password", password);
        getHttpRequest().http_request(HttpRequest.HttpMethod.POST, getResources().getString(R.string.agency_login_url),
                paramsData, new LoginCallBack(this, Contants.HTTPREQUEST_AGENCYLOGIN_TAG));
    }

    @Override
    public void onCall(BaseEvent event) {
        Message msg = (Message) event.getSource();
        if (msg.what == 0) {
            // LoginCallBack has already stored the person and the cookie.
            PersonMessage personMessage = (PersonMessage) msg.obj;
            getBaseApplication().setUser_pwd(pwd);
            registPush(personMessage.getUserId(), null);
            goOn();
        } else if (msg.what == 1) {
            // LoginCallBack saves the agency but does not put it on the application.
            AgencyEntity agencyEntity = (AgencyEntity) msg.obj;
            getBaseApplication().setAgencyEntity(agencyEntity);
            // Agencies register push with -1 as the user id plus their user name.
            registPush(-1, agencyEntity.getUserName());
            startActivity(requestIntent(this, AgencyPersonCenter.class));
            finish();
        } else if (msg.what == 11) {
            // 车辆列表（tag 0）：有车进入车辆列表，否则进入认证首页
            ArrayList<CarMessageEntity> cars = msg.getData().getParcelableArrayList("carmsg");
            Intent intent;
            // This reply follows the car list request made for tag 0. A non-empty list opens the
            // car list; an empty one opens the bind start page.
            if (!cars.isEmpty()) {
                intent = requestIntent(this, AuthenticationThirdStep.class);
                intent.putExtra("cars", cars);
            } else {
                intent = new Intent(this, AuthenticationFirstPage.class);
            }
            startActivity(intent);
            finish();
        }
    }

    /**
     * 车主登录后按入口继续
     */
    private void goOn() {
        Intent intent = null;
        // Only tag 0 returns before finish(), because this screen must stay alive to receive the
        // car list reply. Every other case finishes, opening an intent only if one was set.
        switch (tag) {
            case 0:
                getCarmsg();
                return;
            case 1:
                // Tags 1 and 5 hand off to ShopHelpUtil and leave intent null, so only finish()
                // follows.
                ShopHelpUtil.help(this);
                break;
            case 3:
                // Tag 3 opens the question page only when the questiontype list is non-empty;
                // otherwise login simply closes.
                ArrayList<String> types = getIntent().getStringArrayListExtra("questiontype");
                if (types != null && !types.isEmpty()) {
                    intent = requestIntent(this, CustomServiceThirdPage.class);
                    intent.putExtra("questiontype", types);
                }
                break;
            case 5:
                // the shop chosen in the list is still in ShopHelpUtil.shopData
                ShopHelpUtil.help(this, 1);
                break;
            case 6:
                intent = requestIntent(this, ToolsCostRecord.class);
                break;
            case 7:
            case 8:
                intent = requestIntent(this, WebViewWithActionbar.class);
                intent.putExtra("url_path", getIntent().getStringExtra("url_path"));
                // Tags 7 and 8 open the same web screen with the caller's url_path, style two and
                // cookie set to "1".
                intent.putExtra("ZSgO_2132_appauth_style", Contants.WEBVIEW_STYLE_TWO);
                intent.putExtra("cookie", "1");
                break;
            default:
                // Any other tag opens the personal center, including -1 from a missing extra, and
                // 2 or 4.
                intent = requestIntent(this, PersonCenterPageOne.class);
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }

    /**
     * 从个人中心退出登录时任务栈已清空，返回首页；其它入口直接关闭
     */
    @Override
    protected void onBackKeyClick() {
        // When the opener's name contains PersonCenterPageOne or AgencyPersonCenter, IndexActivity
        // opens first. A null or any other name just closes this screen.
        String from = getActivityName();
        if (from != null && (from.indexOf("PersonCenterPageOne") != -1 || from.indexOf("AgencyPersonCenter") != -1)) {
            Intent intent = new Intent(this, IndexActivity.class);
            // NEW_TASK with CLEAR_TASK wipes the task first, so IndexActivity becomes its only
            // screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }
}
