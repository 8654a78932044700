/*
 * Lists a user's feedback entries, each row showing the name, question, type with an icon,
 * creation date and, when a responder name is present, the responder's reply with a dot marker.
 * The constructor loads the two type icons once and sets their bounds, and getView binds each
 * entity through a holder cached on the row view. getTextWidth and getScreenWidth measure text and
 * screen width in pixels, and they reach the window through getActivity, so the context must be an
 * Activity.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextPaint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.UserFeedBackEntitiy;
import com.weldaria.jac.apps.lighttruck.ui.DotView;

import java.util.ArrayList;

public class UserFeedBackAdapter extends BaseAdapter {
    private Context context;
    private int resource;
    private ArrayList<UserFeedBackEntitiy> userFeedBackEntitiys;
    private Drawable suggest;//意见的图标
    private Drawable complain;//投诉的图标
    public UserFeedBackAdapter(Context context, int resource, ArrayList<UserFeedBackEntitiy> userFeedBackEntitiys) {
        this.context = context;
        this.resource = resource;
        this.userFeedBackEntitiys = userFeedBackEntitiys;
        // Both drawables are loaded once and shared by every row. setCompoundDrawables draws with
        // the bounds already set on a drawable, so the bounds below use each icon's minimum size.
        suggest = context.getResources().getDrawable(R.mipmap.user_feedback_logo);
        complain = context.getResources().getDrawable(R.mipmap.user_feedback_complain_logo);

        suggest.setBounds(0, 0, suggest.getMinimumWidth(), suggest.getMinimumHeight());
        complain.setBounds(0, 0, complain.getMinimumWidth(), complain.getMinimumHeight());
    }

    @Override
    public int getCount() {
        return userFeedBackEntitiys.size();
    }

    @Override
    public Object getItem(int position) {
        // getView reads entities straight from userFeedBackEntitiys, not through getItem or
        // getItemId.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public View getView(int position, View convertView, ViewGroup parent) {

        // 1.复用convertView
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // 2.类似ListView来制作Item,需要布局填充器
            convertView = LayoutInflater.from(context).inflate(resource, null);

            // 5.创建ViewHolder对象,优化findViewById的次数
            // 6.将布局中的子控件封装到ViewHolder对象中

            viewHolder.tv1 = (TextView) convertView.findViewById(R.id.user_feedback_adapter_username);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.user_feedback_adapter_title);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.user_feedback_adapter_status);
            viewHolder.tv4 = (TextView) convertView.findViewById(R.id.user_feedback_adapter_date);
            viewHolder.tv5 = (TextView) convertView.findViewById(R.id.user_feedback_adapter_agencyname);
            viewHolder.tv6 = (TextView) convertView.findViewById(R.id.user_feedback_adapter_answer);

            viewHolder.lin = (LinearLayout) convertView.findViewById(R.id.user_feedback_adapter_lin);
            viewHolder.lin1 = (LinearLayout) convertView.findViewById(R.id.user_feedback_adapter_lin1);
            viewHolder.dotView = (DotView) convertView.findViewById(R.id.dotview);
            // 7.将ViewHolder对象给convertView
            convertView.setTag(viewHolder);
        } else {
            // 8.取出ViewHolder对象
            viewHolder = (ViewHolder) convertView.getTag();
        }

        UserFeedBackEntitiy user = userFeedBackEntitiys.get(position);//取得bean实体

        viewHolder.tv1.setText(user.getName());//姓名

        viewHolder.tv2.setText(user.getQuestion());//反馈的标题

        String str = user.getType();
        viewHolder.tv3.setText(str);//反馈的类型
        // Only a type exactly equal to that literal gets the suggest icon; any other text gets the
        // complain icon, and a null type throws on equals.
        if (str.equals("意见")) {//根据不同的用户反馈设置不同的图标
            viewHolder.tv3.setCompoundDrawables(suggest, null, null, null);
        } else {
            viewHolder.tv3.setCompoundDrawables(complain, null, null, null);
        }
        viewHolder.tv4.setText(user.getCreateDate());//反馈时间

        String str1 = user.getAnswerUname();//服务商名字
        // The responder is treated as absent both when the name is null and when it is the literal
        // text "null".
        if(str1!=null&&!str1.equals("null")){
            viewHolder.dotView.setVisibility(View.VISIBLE);
            viewHolder.tv5.setVisibility(View.VISIBLE);
            viewHolder.tv6.setVisibility(View.VISIBLE);
            viewHolder.lin.setVisibility(View.VISIBLE);
            viewHolder.tv5.setText(user.getAnswerUname() + ":");
            viewHolder.tv6.setText(user.getAnswer());
            // Both texts are measured at a fixed 20sp and divided by 45% and 72% of screen width,
            // then truncated to int. For example, 900 px of text on a 1080 px screen gives 900 /
            // 486 ≈ 1.85, so lines is 1.
            float textwidth1 = getTextWidth(getActivity(),viewHolder.tv2.getText().toString(),viewHolder.tv2);
            float textwidth2 = getTextWidth(getActivity(),viewHolder.tv6.getText().toString(),viewHolder.tv6);
            float width1 = (float) (getScreenWidth()*0.45);
            float width2 = (float) (getScreenWidth()*0.72);
            int lines = (int) (textwidth1 / width1);
            int lines1 = (int) (textwidth2 / width2);
        }else{
            viewHolder.dotView.setVisibility(View.GONE);
            viewHolder.lin.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * Returns 0 for null or empty content; otherwise it measures with a new Paint set to textSize
     * pixels, so it depends on no view.
     */
    public float getCharacterWidth(String content, float textSize) {
        if (content == null || "".equals(content)) {
            return 0;
        }
        Paint paint = new Paint();//获取Paint对象
        paint.setTextSize(textSize);//设置textSize
        return paint.measureText(content);//得到总体长度
    }
    /**
     * Only the default display's width in pixels is returned; getActivity must be non-null here.
     */
    private int getScreenWidth() {
        WindowManager wm = getActivity().getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return width;
    }
    /**
     * 按固定字号（20sp）计算一个字符串的像素长度
     *
     * @param context
     * @param text
     * @param tv
     * @return
     */
    public float getTextWidth(Context context, String text, TextView tv) {
        // Uses the TextView's own paint, sets its size to 20 × scaledDensity and measures the
        // text. At scaledDensity 3 the text is measured at 60 px.
        TextPaint paint = tv.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        Log.i("plus", "scaled:" + scale);
        paint.setTextSize(20 * scale);
        return paint.measureText(text);
    }
    /**
     * Returns null when the adapter was built with a context that is not an Activity.
     */
    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }
    // 3.将做Item的控件找出来
    class ViewHolder {
        private TextView tv1;// 用户名
        private TextView tv2;// 反馈标题
        private TextView tv3;// 反馈类型
        private TextView tv4;// 日期
        private TextView tv5;// 代理商名字
        private TextView tv6;// 代理商回复内容
        private LinearLayout lin;
        private LinearLayout lin1;
        private DotView dotView;//小圆点
    }
}
