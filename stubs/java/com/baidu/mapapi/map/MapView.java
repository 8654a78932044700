// Stand-in for Baidu map SDK's MapView: no tiles; draws the markers and my-location point (Web Mercator) on a plain background.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotRadius = 8 * getResources().getDisplayMetrics().density;
    private float downX, downY;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xF1, 0xEE, 0xE6));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        // no zoom buttons are drawn; the zoom only changes through MapStatusUpdate
    }

    public void onDestroy() {
        map.clear();
        map.markerClickListener = null;
        map.mapTouchListener = null;
    }

    /** Screen position of a LatLng: Web Mercator, 256 px world at zoom 0, map centre in the middle of the view. */
    private PointF toScreen(LatLng p) {
        double world = 256 * Math.pow(2, map.zoom);
        return new PointF((float) ((mercX(p) - mercX(map.center)) * world + getWidth() / 2f),
                (float) ((mercY(p) - mercY(map.center)) * world + getHeight() / 2f));
    }

    private static double mercX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double mercY(LatLng p) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, p.latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /** Where a marker's icon is drawn: centred horizontally, bottom edge on the position. */
    private RectF bounds(Marker m) {
        PointF p = toScreen(m.getPosition());
        Bitmap b = m.icon == null ? null : m.icon.getBitmap(getResources());
        float w = b == null ? 2 * dotRadius : b.getWidth(), h = b == null ? 2 * dotRadius : b.getHeight();
        return new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : map.overlays) {
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                RectF r = bounds(m);
                Bitmap b = m.icon == null ? null : m.icon.getBitmap(getResources());
                paint.setColor(Color.RED);
                if (b != null) {
                    canvas.drawBitmap(b, r.left, r.top, paint);
                } else {
                    canvas.drawCircle(r.centerX(), r.centerY(), dotRadius, paint);
                }
            }
        }
        if (map.myLocationEnabled && map.myLocation != null) {
            PointF p = toScreen(new LatLng(map.myLocation.latitude, map.myLocation.longitude));
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, dotRadius, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        InfoWindow w = map.infoWindow;
        if (w != null && w.view.getParent() == this) {
            PointF p = toScreen(w.position);
            int x = (int) (p.x - w.view.getMeasuredWidth() / 2f), y = (int) (p.y + w.yOffset - w.view.getMeasuredHeight());
            w.view.layout(x, y, x + w.view.getMeasuredWidth(), y + w.view.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (map.mapTouchListener != null) {
            map.mapTouchListener.onTouch(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && map.markerClickListener != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            for (int i = map.overlays.size() - 1; i >= 0; i--) {
                Overlay o = map.overlays.get(i);
                if (o instanceof Marker && bounds((Marker) o).contains(event.getX(), event.getY())) {
                    map.markerClickListener.onMarkerClick((Marker) o);
                    break;
                }
            }
        }
        return true;
    }
}
