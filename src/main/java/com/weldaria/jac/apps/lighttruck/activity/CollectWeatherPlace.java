/*
 * Lists the weather cities saved in the local database, adds cities chosen in WeatherCityActivity,
 * and deletes a city after a long press and confirmation. onCreate creates the DAO and sets up the
 * action bar, which reads the current city from the intent and loads the saved rows into the
 * in-memory list that backs the adapter. Each add or delete changes both the database and that
 * list and then refreshes the adapter, so list positions and stored rows stay in step. Back, from
 * the action bar or the key, returns to ToolsWeatherPager with CLEAR_TOP and finishes this screen.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weldaria.aos.platform.adapter.BasedAdapter;
import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.entity.CityCodeEntity;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 收藏的天气地点
 *
 * 把数据库中已添加的天气地点（CityCodeEntity）显示在一个列表中，
 * 由 Adapter 提供数据。
 *
 * 可以通过长按列表项，实现地点数据的删除功能。
 *
 * 右上角按钮用于添加城市，返回键回到天气界面。
 *
 */
public class CollectWeatherPlace extends NativeBaseActivity {

    /**
     * Backing list of the adapter; the adapter holds this same reference, so entries are changed
     * here and then notifyDataSetChanged is called.
     */
    private ArrayList<CityCodeEntity> cities = new ArrayList<CityCodeEntity>();    //用于保存已经加入数据库的城市无素

    private BaseAdapter adapter;     //adapter用于显示地点

    /**
     * Created in onCreate and again in iniLocalWeatherPlace; used to look rows up by cityCode,
     * save them and delete them.
     */
    private BaseDaos<CityCodeEntity> daos;    //用于对象和数据库中数据的转换

    private CityCodeEntity currentCity;   //保存传过来的当前城市，其名字显示在列表上方

    @ViewInject(R.id.current_city)
    private TextView current_city;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collect_weather_place);
        daos = new BaseDaos<CityCodeEntity>(this,CityCodeEntity.class);
        iniActionBar();
    }

    @Override
    public void otherViewClick(View view) {
        int viewId = view.getId();
        switch (viewId){
            //点击右上角的 + 将进入 WeatherCityActivity 界面，进行城市添加
            case R.id.helper_icon:
                Intent intent_to_weather_city = requestIntent(this, WeatherCityActivity.class);
                // onActivityResult does not check the request code; any RESULT_OK result is
                // treated as a chosen city.
                startActivityForResult(intent_to_weather_city,1001);
                break;
            //点击左上角的 返回键，直接返回到上一层的 ToolsWeatherPager 界面
            case R.id.actionbar_back:
                // CLEAR_TOP brings back an existing ToolsWeatherPager and drops the activities
                // above it, and finish ends this screen as well.
                Intent intent_to_weather = new Intent(this,ToolsWeatherPager.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_to_weather);
                finish();
                break;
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

    //初始化actionbar  右侧按钮用于添加城市
    public void iniActionBar() {
        getActionBarTextView().setText("城市");
        getIconButton().setTag(specRightIcon);
        getIconButton().setImageResource(R.mipmap.weather_right_icon);
        getBackButton().setTag(BACKSPECTAG);    //将左上角返回键 设置为 不启用默认的返回键功能

        // The "currentCity" extra must be present, because its name is read with no null check.
        currentCity = getIntent().getParcelableExtra("currentCity");
        current_city.setText(currentCity.getCityName());
        // Runs after the header text is set, so the list is filled only once the action bar is
        // ready.
        iniLocalWeatherPlace();
    }

    /**
     * 初始化当地天气地点列表
     *
     * 调用数据库，将数据库中已经添加的 城市进行显示刷新  并且 添加长按事件
     *
     */
    public void iniLocalWeatherPlace(){
        // The adapter wraps the cities field itself, so later edits to cities appear after
        // notifyDataSetChanged.
        adapter  = new MyAdapter(this,R.layout.weather_preview_item,cities,false);

        getLocalListView().setAdapter(adapter);
        //长按 进行删除
        getLocalListView().setOnItemLongClickListener(new MyOnItemLongClick());

        //将数据库中的 已经添加的城市提取出来！
        daos = new BaseDaos<CityCodeEntity>(this,CityCodeEntity.class);
        // A null result leaves the list empty; otherwise every stored row is appended in the order
        // findAllData returns them.
        if (daos.findAllData() != null){
            ArrayList<CityCodeEntity> localCities = daos.findAllData();
            for (int i = 0; i < localCities.size(); i++){
                cities.add(localCities.get(i));
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 显示已添加城市名称的列表适配器
     */
    class MyAdapter extends BasedAdapter{

        /**
         * Same list object as cities, received through the constructor.
         */
        private ArrayList<CityCodeEntity> list;

        public MyAdapter(Context context, int resId, ArrayList list, boolean boolean1) {
            super(context, resId, list, boolean1);
            this.list = list;
        }

        @Override
        public void setUserdefinedView(View view, int position) {

        }

        @Override
        public String getText(int position, int childlist_position) {
            // Row text is the city name at that position in cities.
            return list.get(position).getCityName();
        }

        @Override
        public String getImagePath(int position, int childlist_position) {
            return null;
        }

        @Override
        public int getImageId(int position) {
            return 0;
        }

        //该方法中手动将item的高度设置为列表高度的1/9
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row takes the parent's full width and one ninth of its height; for example, a
            // list 900 px high gives rows 100 px high, and 905 px also gives 100 px because of
            // integer division.
            View view = super.getView(position, convertView, parent);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(parent.getWidth(), parent.getHeight());
            view.setLayoutParams(new AbsListView.LayoutParams(params.width,
                    params.height / 9));
            return view;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return false;
        }
    }

    class MyOnItemLongClick implements AdapterView.OnItemLongClickListener{

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            AlertDialog.Builder builder = new AlertDialog.Builder(CollectWeatherPlace.this);
            builder.setMessage("要删除此城市吗?");
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();//弹出框消除 并不执行操作
                }
            });
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {

                        // The database row is removed first, then the list entry at the same
                        // position, and only then is the adapter refreshed, so both sources lose
                        // the same city.
                        daos.deleteData(daos.findData("cityCode", cities.get(position).getCityCode())); // the stored row, with its id
                        cities.remove(position);
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                }
            });

            // Returning false does not consume the long press.
            builder.create().show();
            //这里crate之后还要show 方法才能起作用
            return false;
        }
    }

    //接收 城市选择的   反馈信息，将新城市添加到列表和数据库
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and data is expected to carry cityCode and cityName.
        if (resultCode == RESULT_OK){
            String cityCode = data.getStringExtra("cityCode");
            String cityName = data.getStringExtra("cityName");
            // Duplicates are detected by cityCode in the database rather than in cities, so a code
            // already stored is never added twice.
            if (daos.findData("cityCode", cityCode)!=null){    //按照城市代码  从数据库中查找
                Contants.showToast(this, "已经添加该城市");
            }else {
                //只有在 数据库等不到 该城市代码的信息的时候！  才进行城市的添加！
                CityCodeEntity city = new CityCodeEntity();
                city.setParams(cityName, cityCode);
                cities.add(city);
                // The new city is added to cities and saved to the database before the refresh, so
                // the list and the table gain the same entry.
                daos.saveData(city);
                adapter.notifyDataSetChanged();
            }
        }
    }

    //返回键直接回到 ToolsWeatherPager 界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key is handled; repeats and other keys fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent_to_weather = new Intent(this,ToolsWeatherPager.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent_to_weather);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
