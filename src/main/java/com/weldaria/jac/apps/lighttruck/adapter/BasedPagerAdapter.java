/*
 * Pager adapter that shows one ImageView per page and reports page clicks to a registered banner
 * listener. Given URLs, it creates its own center-cropped views, gives each a placeholder when
 * shown, and loads the URL into it with Universal Image Loader. Given ready-made views, it shows
 * them as they are. Pages are never removed, and each view is tagged with its position for the
 * listener.
 */
package com.weldaria.jac.apps.lighttruck.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.inf.ViewPagerBannerClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Viewpager的适配器子类
 */
public class BasedPagerAdapter extends PagerAdapter implements View.OnClickListener{

    private ArrayList<String> urls;
    private ArrayList<ImageView> mItems;
    private Context context;

    /**图片点击监听*/
    public ViewPagerBannerClickListener bannerListener;
    /**是否禁止点击*/
    public boolean disableClick=false;
    /**
     * True only when views were supplied ready-made. In that case no placeholder is set and, since
     * urls stays null, nothing is loaded.
     */
    public boolean haveImage = false;

    public BasedPagerAdapter(){};

    /**
     * 构造函数
     * @param context
     * @param urls 要显示的图片的地址
     */
    public BasedPagerAdapter(Context context, ArrayList<String> urls) {
        this.urls=urls;
        this.context=context;
        mItems=new ArrayList<ImageView>();
        for (int i=0;i<urls.size();i++) {
            ImageView im=new ImageView(context);
    	    im.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mItems.add(im);
        }
    }


    //需要轮换图片的构造函数
    public BasedPagerAdapter(ArrayList<ImageView> items){
        this.mItems = items;
        this.haveImage = true;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the page key, so identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	ImageView imageview=mItems.get(position);

        if (!haveImage) {
            imageview.setImageResource(R.mipmap.defaut640x356);
        }

        imageview.setOnClickListener(this);
        if (imageview.getParent() != null) {
            ((ViewGroup) imageview.getParent()).removeView(imageview);
        }
        if (urls!=null) {
            ImageLoader.getInstance().displayImage(urls.get(position), imageview);
        }
        container.addView(imageview);
        // The position tag lets the banner listener tell which page was clicked.
        imageview.setTag(position);
        return imageview;
    }

	/**
	 * 注册点击事件监听的方法
	 * @param bannerListener
	 */
	public void setBannerListener(ViewPagerBannerClickListener bannerListener) {
		this.bannerListener = bannerListener;
	}

	@Override
	public void onClick(View v) {
        if (!disableClick) {
    		// setBannerListener must be called before any click arrives while clicks are enabled.
    		bannerListener.bannerClick(v);				
		}
	}

	public void setDisableClick(boolean disableClick) {
		this.disableClick = disableClick;
	}

}
