/*
 * Shows a suggestion or complaint form, chosen by the "plus" argument. setFeedBack posts the typed
 * text together with the user id, login name, token and car code to the user_feedback_publish URL,
 * and FeedBackCallBack handles the reply. setCar_code supplies the car code that is sent.
 */
package com.weldaria.jac.apps.lighttruck.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.PersonMessage;
import com.weldaria.jac.apps.lighttruck.http.FeedBackCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class WriteFeedBackFragment extends BaseFragment {
	private TextView send;
	private EditText input;
	private ViewGroup rootView;
	private TextView car_type;
	private int tag;
	private String car_code;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built once and reused; detaching it below lets it be attached to a new
		// container.
		if(rootView == null){
			rootView = (ViewGroup) inflater.inflate(R.layout.write_feedback_fragment, null);
			input = (EditText) rootView.findViewById(R.id.feedback_suggest_or_complain);
			send = (TextView) rootView.findViewById(R.id.feedback_send);
			car_type = (TextView) rootView.findViewById(R.id.feedback_car_type);

			tag = getArguments().getInt("plus");
			setListener(rootView);
			// Any value other than 0 shows the complaint hint.
			if(tag == 0){//建议页面
				input.setHint("请留下宝贵的建议");
			}else {//投诉页面
				input.setHint("请写下您的投诉");
			}
			//绑定数据
			send.setTag(tag);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent!=null){
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void setFeedBack(){
		HttpRequestUtil util =  getBaseActivity().getHttpRequest();
		ParamsData params = new ParamsData();
		PersonMessage personMessage = getBaseActivity().getBaseApplication().getPersonMessage();
		// The department is always "2", and the user token is sent as "secret".
		params.add("uid", String.valueOf(personMessage.getUserId())).add("question",input.getText().toString())
				.add("name",personMessage.getLoginName()).add("department","2").add("carModels",car_code).add("secret",getBaseActivity().getBaseApplication().getUser_token());

		// Only a tag of exactly 1 sends type "1"; every other value, including 0, sends "0".
		if(tag == 1){//投诉
			params.add("type", "1");
		}else {
			params.add("type", "0");
		}
		String url = getResources().getString(R.string.user_feedback_publish);
		util.http_request(HttpRequest.HttpMethod.POST, url, params,new FeedBackCallBack(getActivity(), 1002,params,url));
	}

	public void setCar_type(String car_type) {
		// Before onCreateView, the view is null and the call is ignored; the text is not kept for
		// later.
		if(this.car_type!=null){
			this.car_type.setText(car_type);
		}
	}

	public void setCar_code(String code){
		this.car_code = code;
	}
}
