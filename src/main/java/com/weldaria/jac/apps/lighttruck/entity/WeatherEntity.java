/*
 * Carries one day's weather report for a city, filled field by field or through two setParams
 * overloads; the seven-argument one calls the six-argument one and then adds the city. It is
 * Parcelable: writeToParcel writes seven strings, and CREATOR reads them back in the same order
 * into a new instance. A static helper, findIcon, turns a weather-condition text into an icon name
 * and does not touch any instance state.
 */
package com.weldaria.jac.apps.lighttruck.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 天气实体：日期、周几、风向、高温、低温、天气状况、城市
 */
public class WeatherEntity implements Parcelable {
    private String date;//日期
    private String week;//周几
    private String fengxiang;//风向
    private String hightemp;//高温
    private String lowtemp;//低温
    private String type;//天气状况

    private String city;//城市名字

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getFengxiang() {
        return fengxiang;
    }

    public void setFengxiang(String fengxiang) {
        this.fengxiang = fengxiang;
    }

    public String getHightemp() {
        return hightemp;
    }

    public void setHightemp(String hightemp) {
        this.hightemp = hightemp;
    }

    public String getLowtemp() {
        return lowtemp;
    }

    public void setLowtemp(String lowtemp) {
        this.lowtemp = lowtemp;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCity() {
        return city;
    }

    /**
     * Returns this, unlike the other setters, so a city can be attached in a chained call such as
     * new WeatherEntity().setCity(name).
     */
    public WeatherEntity setCity(String city) {
        this.city = city;
        return this;
    }

    public void setParams(String date, String week, String fengxiang, String hightemp, String lowtemp, String type) {
        setDate(date);
        setWeek(week);
        setFengxiang(fengxiang);
        setHightemp(hightemp);
        setLowtemp(lowtemp);
        setType(type);
    }

    /**
     * Delegates the six shared fields so their assignment lives in one place, then sets the city.
     */
    public void setParams(String date, String week, String fengxiang, String hightemp, String lowtemp, String type, String city) {
        setParams(date, week, fengxiang, hightemp, lowtemp, type);
        setCity(city);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field is a string, so reordering here would not fail at read time. It would
        // silently put, for example, the high temperature into the low-temperature field.
        dest.writeString(date);
        dest.writeString(week);
        dest.writeString(fengxiang);
        dest.writeString(hightemp);
        dest.writeString(lowtemp);
        dest.writeString(type);
        dest.writeString(city);
    }

    public static final Creator<WeatherEntity> CREATOR = new Creator<WeatherEntity>() {
        @Override
        public WeatherEntity createFromParcel(Parcel source) {
            // Reads in the same sequence as writeToParcel; null strings survive the round trip as
            // null.
            WeatherEntity bean = new WeatherEntity();
            bean.setDate(source.readString());
            bean.setWeek(source.readString());
            bean.setFengxiang(source.readString());
            bean.setHightemp(source.readString());
            bean.setLowtemp(source.readString());
            bean.setType(source.readString());
            bean.setCity(source.readString());
            return bean;
        }

        @Override
        public WeatherEntity[] newArray(int size) {
            return new WeatherEntity[size];
        }
    };

    /**
     * Maps an exact condition text to a fixed icon name by testing it against each known text in
     * turn, and the first equal one wins. Any text that matches none, including one with extra
     * spaces or different wording, yields "undefined". wea must not be null, because equals is
     * called on it and would throw NullPointerException.
     */
    public static String findIcon(String wea) {
        String icon = "undefined";
        // Each branch uses equals, not contains, so the compound conditions listed further down do
        // not collide with the single-intensity entries above them.
        if (wea.equals("晴")) {//晴
            icon = "icon00";
        } else if (wea.equals("多云")) {
            icon = "icon01";
        } else if (wea.equals("阴")) {
            icon = "icon02";
        } else if (wea.equals("阵雨")) {
            icon = "icon03";
        } else if (wea.equals("雷阵雨")) {
            icon = "icon04";
        } else if (wea.equals("雷阵雨伴有冰雹")) {
            icon = "icon05";
        } else if (wea.equals("雨夹雪")) {
            icon = "icon06";
        } else if (wea.equals("小雨")) {
            icon = "icon07";
        } else if (wea.equals("中雨")) {
            icon = "icon08";
        } else if (wea.equals("大雨")) {
            icon = "icon09";
        } else if (wea.equals("暴雨")) {//10
            icon = "icon10";
        } else if (wea.equals("大暴雨")) {
            icon = "icon11";
        } else if (wea.equals("特大暴雨")) {
            icon = "icon12";
        } else if (wea.equals("阵雪")) {
            icon = "icon13";
        } else if (wea.equals("小雪")) {
            icon = "icon14";
        } else if (wea.equals("中雪")) {
            icon = "icon15";
        } else if (wea.equals("大雪")) {
            icon = "icon16";
        } else if (wea.equals("暴雪")) {
            icon = "icon17";
        } else if (wea.equals("雾")) {//18
            icon = "icon18";
        } else if (wea.equals("冻雨")) {//19
            icon = "icon19";
        } else if (wea.equals("沙尘暴")) {//20
            icon = "icon20";
        } else if (wea.equals("小到中雨")) {
            icon = "icon21";
        } else if (wea.equals("中到大雨")) {
            icon = "icon22";
        } else if (wea.equals("大到暴雨")) {
            icon = "icon23";
        } else if (wea.equals("暴雨到大暴雨")) {
            icon = "icon24";
        } else if (wea.equals("大暴雨到特大暴雨")) {//25
            icon = "icon25";
        } else if (wea.equals("小到中雪")) {
            icon = "icon26";
        } else if (wea.equals("中到大雪")) {
            icon = "icon27";
        } else if (wea.equals("大到暴雪")) {
            icon = "icon28";
        } else if (wea.equals("浮尘")) {
            icon = "icon29";
        } else if (wea.equals("扬沙")) {
            icon = "icon30";
        } else if (wea.equals("强沙尘暴")) {//31
            icon = "icon31";
        } else if (wea.equals("霾")) {//53
            icon = "icon53";
        }

        return icon;
    }
}
