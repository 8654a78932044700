/*
 * Shows the user's booking orders in a list and handles rating and commenting on closed ones.
 * getView fills each row. For an order whose serviceStatus is 3, it shows one of three panels
 * chosen by isAllowComment: already commented, a comment prompt, or a rating panel with five
 * stars, a text box and a commit button. Clicks on rows and their child views go to the hosting
 * BookingServiceActivity, with which this adapter registers itself as BaseListener; onCall then
 * receives the clicked view as the event source. Star state and positions live in view tags shared
 * by getView, setStarsStauts and getStarsNum.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weldaria.aos.platform.http.HttpRequestUtil;
import com.weldaria.aos.platform.http.ParamsData;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.activity.BookingServiceActivity;
import com.weldaria.jac.apps.lighttruck.activity.BookingServiceStepTwo;
import com.weldaria.jac.apps.lighttruck.activity.NativeBaseActivity;
import com.weldaria.jac.apps.lighttruck.entity.BaseEvent;
import com.weldaria.jac.apps.lighttruck.entity.MyBookingOrder;
import com.weldaria.jac.apps.lighttruck.http.BookingCallBack;
import com.weldaria.jac.apps.lighttruck.inf.BaseListener;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 预约
 */
public class BookingAdapter extends BaseAdapter implements BaseListener{

    private ArrayList<MyBookingOrder> orders;
    private Context context;
    private ListView listview;
    private ViewGroup viewGroup;
    /**
     * Index 0 is the empty-star image and index 1 the filled one.
     */
    private int[] imagesId = {R.mipmap.second_hand_car_detailmsg_unchosestar,R.mipmap.second_hand_car_detailmsg_chosestar};
    /**
     * Tag key holding a view's list position; getView compares it to tell whether the star tags
     * belong to a different row.
     */
    private int idTag = R.id.booking_position;
    /**
     * Tag key holding a boolean for each star, true when the star is lit.
     */
    private int starsChose = R.id.booking_stars_chose;
    private int resId;
    private ViewHolder holder;

    /**
     * The context must be a NativeBaseActivity, since it is cast to one to register this adapter
     * as its listener. The order list is kept by reference.
     */
    public BookingAdapter(Context context,int resource,ArrayList list,ListView listview){
        super();
        this.orders = list;
        this.context = context;
        this.resId = resource;
        this.listview = listview;
        viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(resource,null);
        ((NativeBaseActivity)context).setBaseListener(this);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyBookingOrder myBookingOrder = orders.get(position);
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(resId,null);
            //init widge
            holder.company = (TextView) convertView.findViewById(R.id.booking_item_company);
            holder.time = (TextView) convertView.findViewById(R.id.booking_item_time);
            holder.backup = (TextView) convertView.findViewById(R.id.booking_item_backup);
            holder.people = (TextView) convertView.findViewById(R.id.booking_item_people);
            holder.status = (TextView) convertView.findViewById(R.id.booking_item_status); // 状态
            holder.remark = (LinearLayout) convertView.findViewById(R.id.booking_list_remark);
            holder.comment = (RelativeLayout) convertView.findViewById(R.id.booking_list_comment);
            holder.commented = (RelativeLayout) convertView.findViewById(R.id.booking_list_commented);
            holder.dotview = convertView.findViewById(R.id.booking_underline);
            holder.lin1 = (LinearLayout) convertView.findViewById(R.id.bookinglin1);
            holder.lin2 = (LinearLayout) convertView.findViewById(R.id.bookinglin2);
            holder.lin3 = (LinearLayout) convertView.findViewById(R.id.bookinglin3);

            // Each star starts unselected via the starsChose tag, which setStarsStauts and
            // getStarsNum read. These tags are set when the row is first inflated and reset
            // when the row is bound to another position.
            holder.booking_item_star0 = (ImageView) findViewById(convertView, R.id.booking_item_star0, position);
            holder.booking_item_star1 = (ImageView) findViewById(convertView, R.id.booking_item_star1,position);
            holder.booking_item_star2 = (ImageView) findViewById(convertView, R.id.booking_item_star2,position);
            holder.booking_item_star3 = (ImageView) findViewById(convertView, R.id.booking_item_star3,position);
            holder.booking_item_star4 = (ImageView) findViewById(convertView, R.id.booking_item_star4,position);
            holder.comment_button = (TextView) findViewById(convertView, R.id.booking_tv);
            // The commit button gets the same position tag as the stars. It also gets a plain tag,
            // set on each bind, that onCall uses as the order index.
            holder.next = (TextView) findViewById(convertView,R.id.booking_item_commit,position);

            convertView.setTag(holder);
        }else{
            holder = (BookingAdapter.ViewHolder) convertView.getTag();
            this.holder = holder;
        }
        // Set on every bind. Because the row is a ViewGroup, onCall can tell a row tap from a tap
        // on a child view.
        convertView.setOnClickListener(getActivity());
        //设置数据
        convertView.setTag(R.id.booking_position, position);
        // Plain tags carry the position for onCall's commit and comment-prompt branches.
        holder.comment_button.setTag(position);
        holder.next.setTag(position);
        // Stars are reset only when the row was last bound to a different position. A lit rating
        // therefore survives redraws of the same row, for example after notifyDataSetChanged.
        if (!Integer.valueOf(position).equals(holder.booking_item_star0.getTag(idTag))) {
            for (ImageView star : new ImageView[]{holder.booking_item_star0, holder.booking_item_star1,
                    holder.booking_item_star2, holder.booking_item_star3, holder.booking_item_star4}) {
                star.setImageResource(imagesId[0]);
                star.setTag(starsChose, false);
                star.setTag(idTag, position);
            }
        }
        // Each panel is tagged with its name plus the position, such as remark3 for position 3.
        holder.remark.setTag("remark"+position);
        holder.comment.setTag("comment"+position);
        holder.commented.setTag("commented" + position);

        // 设置大小
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(parent.getWidth(), parent.getHeight());
        int height = params.height*1/16;
        int dotHeight = params.height*1/100;
        int width = params.width*9/10;
        params.height=height;
        params.width = width;
        holder.lin1.setLayoutParams(params);
        holder.lin2.setLayoutParams(params);
        holder.lin3.setLayoutParams(params);
        LinearLayout.LayoutParams dotparams = new LinearLayout.LayoutParams(width,dotHeight);
        holder.dotview.setLayoutParams(dotparams);

        holder.company.setText(myBookingOrder.getOutlet());
        holder.time.setText(changeDateTypeFormat(Long.parseLong(myBookingOrder.getDate()))+"");
        holder.people.setText(myBookingOrder.getSerialNum());
        int type = myBookingOrder.getType();
        if(type==0){
            holder.backup.setText("维保");
        }else if(type==1){
            holder.backup.setText("备件");
        }
        int status = myBookingOrder.getStatus(); // 预约单状态
        int serviceStatus = myBookingOrder.getServiceStatus();
        int isAllowComment = myBookingOrder.getIsAllowComment();
        // A withdrawn order (status 0) hides all three panels, whatever its serviceStatus.
        if(status == 0){
            /*已撤回*/
            holder.status.setText("已撤销");
            holder.remark.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            holder.commented.setVisibility(View.GONE);

        }else {   // 显示服务状态 isAllowComment 是否评分
            // All panels start hidden on each bind because a recycled row may still show a panel
            // from an earlier order; only serviceStatus 3 reveals one.
            holder.remark.setVisibility(View.GONE);
            holder.comment.setVisibility(View.GONE);
            holder.commented.setVisibility(View.GONE);

            if (serviceStatus == 0) {
                holder.status.setText("未受理");
            } else if (serviceStatus == 1) {
                holder.status.setText("未进店");
            } else if (serviceStatus == 2) {
                holder.status.setText("已进店");

            } else if (serviceStatus == 3) {
                /*已结案, 要点评*/
                holder.status.setText("结案");
                // isAllowComment 0 shows the commented panel, 1 the comment prompt, and 2 the
                // rating panel. The first two take 1/8 of the parent height and the rating panel
                // 2/5; on a 1600-high parent that is 200 and 640.
                if(isAllowComment == 0){
                    holder.remark.setVisibility(View.GONE);
                    holder.comment.setVisibility(View.GONE);
                    holder.commented.setVisibility(View.VISIBLE);
                    params = new LinearLayout.LayoutParams(parent.getWidth()*9/10,parent.getHeight()*1/8);
                    holder.commented.setLayoutParams(params);
                }else if(isAllowComment == 1){
                    holder.remark.setVisibility(View.GONE);
                    holder.comment.setVisibility(View.VISIBLE);
                    holder.commented.setVisibility(View.GONE);
                    params = new LinearLayout.LayoutParams(parent.getWidth()*9/10,parent.getHeight()*1/8);
                    holder.comment.setLayoutParams(params);
                }else if(isAllowComment ==2){
                    holder.remark.setVisibility(View.VISIBLE);
                    holder.comment.setVisibility(View.GONE);
                    holder.commented.setVisibility(View.GONE);
                    params = new LinearLayout.LayoutParams(parent.getWidth()*9/10,parent.getHeight()*2/5);
                    holder.remark.setLayoutParams(params);
                }
            }
        }

        return convertView;
    }

    /**
     * Row views looked up once per inflated row and kept as the row's plain tag.
     */
    class ViewHolder{
        private TextView company;
        private TextView time;
        private TextView backup;
        private TextView people;
        private TextView status;
        private TextView comment_button;
        private LinearLayout lin1;
        private LinearLayout lin2;
        private LinearLayout lin3;

        private RelativeLayout big_button;
        private RelativeLayout comment; // 待点评
        private RelativeLayout commented; // 已点评

        private LinearLayout remark;
        private ImageView booking_item_star0;
        private ImageView booking_item_star1;
        private ImageView booking_item_star2;
        private ImageView booking_item_star3;
        private ImageView booking_item_star4;
        private TextView next;
        private View dotview;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }



    /**
     * Looks up a child, marks it unlit if it is an ImageView, tags it with the row position, and
     * routes its clicks to the activity. The id must exist in the row layout, or the setTag call
     * fails on null.
     */
    public View findViewById(View view,int resId,int position){
        View childView = view.findViewById(resId);
        if (childView instanceof ImageView){
            childView.setTag(starsChose, false);
        }
        childView.setTag(idTag,position);

        /**监听*/
        childView.setOnClickListener(getActivity());  //让父类实现它
        return childView;
    }

    /**
     * Same lookup without tags, for views whose position tag getView sets later.
     */
    public View findViewById(View view,int resId){
        View childView = view.findViewById(resId);
        childView.setOnClickListener(getActivity());
        return childView;
    }

    /**
     * Returns the context as a BookingServiceActivity, registering this adapter as its listener
     * again on every call. For any other context it returns null, which leaves the views with no
     * click listener.
     */
    public BookingServiceActivity getActivity(){
        BookingServiceActivity activity ;
        if(context instanceof BookingServiceActivity){
            activity = (BookingServiceActivity) context;
            activity.setBaseListener(this);
            activity = (BookingServiceActivity) context;
        }else{
            activity = null;
        }
        return activity;
    }

    @Override
    public void onCall(BaseEvent event) {
        // The source is the clicked view; a ViewGroup means a whole row was tapped.
        View view = (View)event.getSource();
        if(view instanceof ViewGroup){
            // Finds the order whose index equals the row's position tag. It then opens the next
            // booking step with that order's id and records the position in the activity.
            for (int i = 0;i<orders.size();i++){
                if((int)view.getTag(R.id.booking_position)==i){    //跳转到当前对应的列表
                    Intent intent = new Intent(getActivity(), BookingServiceStepTwo.class);
                    intent.putExtra("workorder",orders.get(i).getId());
                    int position = (int) view.getTag(R.id.booking_position);
                    getActivity().setPosition(position);
                    getActivity().startActivity(intent);
                }
            }
        }else{
            // Child taps are told apart by id. Each star id passes its own index, so
            // setStarsStauts knows how many stars to light.
            switch (view.getId()){
            case R.id.booking_item_star0:
                setStarsStauts((ImageView) view,0);
                break;
            case R.id.booking_item_star1:
                setStarsStauts((ImageView) view,1);
                break;
            case R.id.booking_item_star2:
                setStarsStauts((ImageView) view,2);
                break;
            case R.id.booking_item_star3:
                setStarsStauts((ImageView) view,3);
                break;
            case R.id.booking_item_star4:
                setStarsStauts((ImageView) view,4);
                break;
            case R.id.booking_item_commit:
                // Builds the comment request from the commit button's row: the order id from its
                // plain position tag, the user id, the text box content, the count of lit stars
                // and the user token. It then POSTs the request with a BookingCallBack given code
                // 6.
                HttpRequestUtil httpRequestUtil = getActivity().getHttpRequest();
                ParamsData paramsData = new ParamsData();
                paramsData.add("id",getOrderId((Integer) view.getTag()))
                        .add("uid",getUserId()).add("comment",commitComment(view))
                        .add("stars", String.valueOf(getStarsNum(view))).add("secret",getActivity().getBaseApplication().getUser_token());
                httpRequestUtil.http_request(HttpRequest.HttpMethod.POST,
                        context.getResources().getString(R.string.send_booking_comment)
                        ,paramsData,new BookingCallBack(context,6,paramsData,
                        context.getResources().getString(R.string.send_booking_comment)));
                break;
            case R.id.booking_tv:   // 跳转点评
                // Tapping the comment prompt switches that order to the rating panel by setting
                // isAllowComment to 2 and redrawing.
                int position = (Integer)view.getTag();
                orders.get(position).setIsAllowComment(2);
                notifyDataSetChanged();
                break;
            }
        }
        view.clearFocus();
    }

    /**
     * Toggles based on the tapped star's own flag. A lit star clears itself and every later
     * sibling; an unlit one lights stars 0 through its index. With stars 0 to 3 lit, tapping star
     * 1 leaves only star 0 lit; tapping an unlit star 2 lights 0, 1 and 2. The parent's children
     * must be exactly the stars, in order.
     */
    public void setStarsStauts(ImageView imageView,int position){
        boolean flag = (boolean) imageView.getTag(starsChose);
        ViewGroup viewGroup = (ViewGroup) imageView.getParent();
        if(flag){
            for(int i =position;i < viewGroup.getChildCount();i++){
                ImageView image = (ImageView) viewGroup.getChildAt(i);
                image.setImageResource(imagesId[0]);
                image.setTag(starsChose,false);
            }
        }else{
            for(int i =0;i < position+1;i++){
                ImageView image = (ImageView) viewGroup.getChildAt(i);
                image.setImageResource(imagesId[1]);
                image.setTag(starsChose,true);
            }
        }
    }

    /**
     * Walks the commit button's siblings and counts the lit stars inside every LinearLayout among
     * them. Each child of such a layout must carry a boolean starsChose tag, since a missing one
     * cannot be unboxed.
     */
    public int getStarsNum(View commit){
        int count = 0;
        ViewGroup v = (ViewGroup) commit.getParent();
        for (int i = 0;i < v.getChildCount();i++){
            if(v.getChildAt(i) instanceof LinearLayout){
                ViewGroup starsParent = (ViewGroup) v.getChildAt(i);
                for(int j =0;j<starsParent.getChildCount();j++){
                    boolean flag = (boolean) starsParent.getChildAt(j).getTag(starsChose);
                    if(flag){
                        count+=1;
                    }
                }
            }
        }
        return count;
    }

    /**
     * The text box is looked up under the commit button's grandparent, so it must sit inside that
     * layout.
     */
    public String commitComment(View view){
        EditText ed = (EditText) ((ViewGroup)view.getParent().getParent()).findViewById(R.id.booking_item_comment);
        return ed.getText().toString();
    }

    public String getUserId(){
        // Reads the logged-in user's id from the application object held by the activity.
        return String.valueOf(getActivity().getBaseApplication().getPersonMessage().getUserId());
    }

    /**
     * position is an index into orders, taken from the commit button's plain tag.
     */
    public String getOrderId(int position){

        return  String.valueOf(orders.get(position).getId());
    }

    public String changeDateTypeFormat(long date){
        // Formats epoch milliseconds in the default time zone, the same way as the booking date in
        // getView; an input of 0 shows 1970-01-01 00:00:00 on a UTC device.
        DateFormat formatter=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeInMillis(date);
        return formatter.format(calendar.getTime());
    }
}
