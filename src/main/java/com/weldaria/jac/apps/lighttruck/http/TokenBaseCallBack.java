/*
 * Base callback that refreshes an expired token and repeats the request before subclasses see any
 * data. handleMethod checks the body's expired flag: when it is 1, getToken posts for a new token
 * with this same callback. doWithJSONContent then finds the token in that reply, stores it, and
 * tryAgainYourRequest reposts the saved parameters with the new token in the secret field. A body
 * without a token goes to dealWithStatus, which shows toasts for status 0 and otherwise calls the
 * subclass hook dealWidthResult.
 */
package com.weldaria.jac.apps.lighttruck.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.aos.platform.http.RequestDataCallBack;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenBaseCallBack extends RequestDataCallBack {
    /**
     * Used only by tryAgainYourRequest; both stay null when the two-argument constructor is used.
     */
    private ParamsData paramsData;
    private String url;
    private final static String TOKEN = "token";
    private final static String EXPIRED = "expired";
    /**
     * Counts expired replies for this instance; it is only ever incremented, never reset.
     */
    private int totalCount = 0;

    public TokenBaseCallBack(Context context, int request_tag) {
        super(context, request_tag);
    }

    public TokenBaseCallBack(Context context, int request_tag,
                             ParamsData paramsData, String url) {
        super(context, request_tag);
        this.paramsData = paramsData;
        this.url = url;
    }

    @Override
    public void onStart() {
        super.onStart();
        // 连接开始，显示提示对话框

        if (this.getBaseActivity() != null) {
            this.getBaseActivity().showLoading();
        }
    }

    @Override
    public void onSuccess(ResponseInfo responseInfo) {
        super.onSuccess(responseInfo);
        if (this.getBaseActivity() != null) {
            this.getBaseActivity().dimissLoading();
        }
    }

    public void handleMethod(String jsonContent) {
        Log.i("plus","handle "+jsonContent);
        // A missing expired key and a malformed body both end in doWithJSONContent; only expired
        // == 1 takes the refresh branch. For example {"expired":0} and {"status":1} are passed on,
        // while {"expired":1} triggers getToken.
        boolean haveExpired = true;
        boolean isExpired = false;
        try {
            isExpired = new JSONObject(jsonContent).getInt(EXPIRED) == 1 ? true
                    : false;
        } catch (JSONException e) {
            e.printStackTrace();
            if (e.getMessage().toString().indexOf(EXPIRED) == -1) {
                haveExpired = false;
            } else {
                haveExpired = true;
            }
        }
        if (!haveExpired) {
            doWithJSONContent(jsonContent);
        } else if (isExpired) {
            // getToken runs before the count is checked, so the token request still goes out on
            // the call that shuts requests down. Counts 0 to 5 are incremented, so the seventh
            // expired reply in a row for this instance reaches the else branch.
            getToken();
            if (totalCount <= 5) {
                totalCount = totalCount + 1;
            } else {
                Contants.showToast(this.getContext(), "请求次数过多请稍后再试");
                this.getBaseActivity().getHttpRequest().shutDownRequest();
            }
        } else {
            doWithJSONContent(jsonContent);
        }
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        if (this.getBaseActivity() != null) {
            this.getBaseActivity().dimissLoading();
        }
        // Matched by substring of the message; any other failure is only logged. failure() is
        // called in every case so subclasses can react.
        if (msg.indexOf("Timeout") != -1) {
            Contants.showToast(this.getContext(), "连接已超时..");
        } else if (msg.indexOf("refused") != -1) {
            Contants.showToast(this.getContext(), "暂时无法连接服务器，请检查网络连接..");
        } else {
            Log.i("plus", "fail+ "+msg);
        }
        failure(error, msg);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        Log.i("plus","cancel");
    }

    public void dealWidthResult(String jsonContent) {
    }

    @Override
    public void loading(long total, long current, boolean isUploading) {
    }

    @Override
    public void failure(HttpException exception, String errorMsg) {

    }

    /**
     * Returns null when the activity is not a NativeBaseActivity; getToken, doWithJSONContent and
     * tryAgainYourRequest use the result without a check, so they need it to be one.
     */
    public NativeBaseActivity getBaseActivity() {
        return this.getActivity() instanceof NativeBaseActivity ? (NativeBaseActivity) this
                .getActivity() : null;
    }

    /**
     * Any body with a token key is treated as a token reply, even if it carries other data. The
     * token goes to the application object and to the private preferences file token, and then the
     * original request is repeated.
     */
    public void doWithJSONContent(String jsonContent) {
        String token = null;
        boolean haveToken = true;
        try {
            JSONObject json = new JSONObject(jsonContent);
            token = json.getString(TOKEN);
        } catch (JSONException e) {
            e.printStackTrace();
            haveToken = false;
        }
        if (haveToken) {
            getBaseActivity().getBaseApplication().setUser_token(token);
            SharedPreferences sp = getBaseActivity()
                    .getSharedPreferences("token", Context.MODE_PRIVATE);
            sp.edit().putString(TOKEN, token).commit();
            this.tryAgainYourRequest();
        } else {
            this.dealWithStatus(jsonContent);
        }
    }

    public void getToken() {
        HttpRequestUtil http_util = getBaseActivity().getHttpRequest();
        String url = getBaseActivity().getResources().getString(
                R.string.get_token_url2);
        ParamsData paramsData = new ParamsData();
        // A logged-in person sends type 0 with the user id; otherwise an agency sends type 1 with
        // its user name. With neither, no request is made and the refresh stops here.
        if (getBaseActivity().getBaseApplication().getPersonMessage() != null) {
            paramsData.add("type", "0");
            paramsData
                    .add("user",
                            ""
                                    + getBaseActivity().getBaseApplication()
                                    .getPersonMessage().getUserId());
        } else {
            if (getBaseActivity().getBaseApplication().getAgencyEntity() == null) {
                return;
            }
            paramsData.add("type", "1");
            paramsData.add("user", getBaseActivity().getBaseApplication()
                    .getAgencyEntity().getUserName());
        }
        http_util.http_request(HttpRequest.HttpMethod.POST, url, paramsData, this);
    }

    public void tryAgainYourRequest() {
        ParamsData currentParamter = new ParamsData();
        HttpRequestUtil http_util = getBaseActivity().getHttpRequest();
        Log.i("plus",""+(this.paramsData == null)+"?");
        // Without saved query parameters there is nothing to replay, so the request is dropped.
        if (this.paramsData == null
                || this.paramsData.getQueryStringParams() == null) {
            // 需要补充做判断，如没有参数信息，是用GET还是POST
            return;
        }
        List<NameValuePair> oldParamters = this.paramsData
                .getQueryStringParams();
        // Parameters are copied in order, keeping duplicates; only a parameter named secret has
        // its value replaced, by the token that doWithJSONContent just stored. The replay is
        // always a POST to the saved url.
        for (int i = 0; i < oldParamters.size(); i++) {
            if (!oldParamters.get(i).getName().equals("secret")) {
                currentParamter.add(oldParamters.get(i).getName(), oldParamters
                        .get(i).getValue());
            } else {
                currentParamter.add(oldParamters.get(i).getName(),
                        getBaseActivity().getBaseApplication().getUser_token());
            }

        }
        http_util.http_request(HttpRequest.HttpMethod.POST, url, currentParamter, this);
    }

    public void dealWithStatus(String jsonContent) {
        try {
            JSONObject jsonObject = new JSONObject(jsonContent);
            int status = jsonObject.getInt("status");
            String error = jsonObject.getString("msg");
            // Status 0 carries a message for the user: without error in msg it is shown as a
            // toast, and with error in msg a field-specific toast is chosen. Any other status,
            // such as {"status":1,"msg":"","list":[]}, goes to dealWidthResult.
            if (status == 0 && error.indexOf("error") == -1) {
                if (this.getBaseActivity() != null) {
                    if (jsonContent.indexOf("不完整") != -1) {
                        Contants.showToast(this.getActivity(), "您提交的信息不完整");
                    }
                    else {
                        try {
                            Contants.showToast(this.getActivity(), error);
                        } catch (Exception e) {
                            Contants.showToast(this.getActivity(), error);
                        }
                    }
                }
            } else if (status == 0 && error.indexOf("error") != -1) {
                try {
                    // Checked in this order and only the first match is shown; an error naming
                    // none of these fields shows no toast.
                    if (error.indexOf("realname") != -1) {
                        Contants.showToast(this.getBaseActivity(), "请填写用户真实姓名");
                    } else if (error.indexOf("mobile") != -1) {
                        Contants.showToast(this.getBaseActivity(), "请填写规范电话号码");
                    } else if (error.indexOf("address") != -1) {
                        Contants.showToast(this.getBaseActivity(), "请填写用户具体地址");
                    }
                } catch (Exception e) {
                    Contants.showToast(this.getActivity(), "数据出现异常请稍后再试");
                }
                Log.i("plus","json"+jsonContent);
            } else {
                this.dealWidthResult(jsonContent);
            }
        } catch (JSONException e) {
            // A JSONException whose message mentions msg, as when the msg key is absent, still
            // passes the body to dealWidthResult; a missing status key does not.
            if (e.getMessage().indexOf("msg") != -1) {
                this.dealWidthResult(jsonContent);
            }
            e.printStackTrace();
        }
    }
}
