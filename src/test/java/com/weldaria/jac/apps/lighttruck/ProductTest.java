/*
 * Walks the product centre, car model list, car detail and drive-manual screens, checking list
 * rows, extras of started intents, URLs loaded into web views and the downloaded manual file.
 * models and manuals are the shared entry helpers: models goes from home cell 0 to the second
 * series' CarModel screen, manuals from tools button 4 through PdfCarTypeActivity and hands its
 * result back by hand. press sends a raw down/up touch pair instead of performClick. The tests
 * rely on server data with three series, two models of 轻卡B and two manuals for each car type.
 */
package com.weldaria.jac.apps.lighttruck;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weldaria.aos.platform.dao.BaseDaos;
import com.weldaria.jac.apps.lighttruck.activity.*;
import com.weldaria.jac.apps.lighttruck.adapter.BasedPagerAdapter;
import com.weldaria.jac.apps.lighttruck.entity.PDFEntity;
import com.weldaria.jac.apps.lighttruck.entity.ProductCar;
import com.weldaria.jac.apps.lighttruck.entity.ProductCarDetail;
import com.weldaria.jac.apps.lighttruck.fragment.CarDetailAdvanFragment;
import com.weldaria.jac.apps.lighttruck.ui.LoopViewPager;
import com.weldaria.jac.apps.lighttruck.ui.photoview.PhotoView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Product centre, car detail with its pictures, and the drive manuals. */
public class ProductTest extends AppTest {

    /**
     * Down and up share the down time t and come 50 ms apart at (5,5), so the view sees a short
     * tap through its touch handling.
     */
    static void press(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * The row is a child index among the views the list has laid out, not an adapter position.
     */
    static TextView text(ListView list, int row, int id) {
        return list.getChildAt(row).findViewById(id);
    }

    /** Home cell 0, then the second series (轻卡B): its models' screen. */
    static CarModel models() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), IndexActivity.class).putExtra("request_tag", WelComeActivity.class.getName());
        IndexActivity home = start(IndexActivity.class, i);
        GridView grid = home.findViewById(R.id.item_gridview);
        // Home's grid fills asynchronously with eight cells; cell 0 leads to the product centre.
        assertTrue(waitFor(() -> grid.getChildCount() == 8));
        press(grid.getChildAt(0));
        ProductCenter pc = next(home, ProductCenter.class);
        LoopViewPager banner = pc.findViewById(R.id.local_viewpager);
        ListView series = pc.findViewById(R.id.local_listview);
        // Waits for the banner, the series list and its three laid-out rows before reading any of
        // them.
        assertTrue(waitFor(() -> banner.getAdapter() != null && series.getAdapter() != null && series.getChildCount() == 3));
        // getRealCount gives the banner's own pages, 2 here, whatever count the looping adapter
        // reports.
        assertEquals(2, banner.getRealCount());
        assertEquals("轻卡B", text(series, 1, R.id.product_car_name).getText().toString());
        shot(pc);
        // Position and id 1 pick the second series, the one named in the assertion above.
        series.performItemClick(series.getChildAt(1), 1, 1);
        return next(pc, CarModel.class);
    }

    @Test
    public void productCentreListsSeriesAndModelsAndOpensADetail() throws Exception {
        CarModel cm = models();
        ListView list = cm.findViewById(R.id.local_listview);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertEquals("轻卡B", cm.getActionBarTextView().getText().toString());
        assertEquals("B1", text(list, 0, R.id.car_model_name).getText().toString());
        // The price is shown in units of ten thousand with a "万" suffix.
        assertEquals("6.38万", text(list, 0, R.id.car_model_price).getText().toString());
        shot(cm);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(waitFor(() -> shadowOf(cm).peekNextStartedActivity() != null));
        Intent detail = shadowOf(cm).getNextStartedActivity();
        assertEquals(ShowCarDetail.class.getName(), detail.getComponent().getClassName());
        String host = cm.getString(R.string.main_url);
        assertEquals("B2", detail.getStringExtra("title"));
        // The spec URL is the main_url host plus the model code, here qkb_b2 for the second model.
        assertEquals(host + "/web/car_spec?code=qkb_b2", detail.getStringExtra("spec"));
        // The detail intent carries the model's two pictures and its detail entity with the model
        // code.
        assertEquals(2, detail.getParcelableArrayListExtra("carImgs").size());
        assertEquals("qkb_b2", ((ProductCarDetail) detail.getParcelableExtra("seriesCode")).getCode());
    }

    // A brand's centre has one banner: it gets the plain adapter, a circle of one page shows blank pages.
    @Test
    public void oneBannerIsNotLoopedAsACircle() throws Exception {
        // A brand extra opens a centre whose banner list has one entry.
        ProductCenter pc = start(ProductCenter.class, new Intent(RuntimeEnvironment.getApplication(), ProductCenter.class).putExtra("BRAND", "ZK01"));
        LoopViewPager banner = pc.findViewById(R.id.local_viewpager);
        assertTrue(waitFor(() -> banner.getAdapter() != null));
        // With one banner the pager gets BasedPagerAdapter and reports one page.
        assertTrue(banner.getAdapter() instanceof BasedPagerAdapter);
        assertEquals(1, banner.getAdapter().getCount());
    }

    @Test
    public void carDetailShowsPicturesPagesAndBooks() throws Exception {
        CarModel cm = models();
        ListView list = cm.findViewById(R.id.local_listview);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // The first model, B1, whose code qkb_b1 appears in the URLs checked below.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> shadowOf(cm).peekNextStartedActivity() != null));
        ShowCarDetail sd = next(cm, ShowCarDetail.class);
        assertEquals("B1", sd.getActionBarTextView().getText().toString());
        GridView grid = sd.findViewById(R.id.car_detail_fragment_gridview);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        shot(sd);
        String host = sd.getString(R.string.main_url);
        // The parameters button moves the pager straight to page 2.
        sd.findViewById(R.id.detail_params).performClick();
        ViewPager pager = sd.findViewById(R.id.local_viewpager);
        assertEquals(2, pager.getCurrentItem());
        // Pages 1 and 2 are web fragments: page 1 loads the car detail URL and page 2 the spec
        // URL, both for qkb_b1.
        for (int p = 1; p <= 2; p++) {
            CarDetailAdvanFragment page = (CarDetailAdvanFragment) sd.getBaseFragments().get(p);
            WebView web = page.getView().findViewById(R.id.gzgi_webView);
            assertEquals(host + (p == 1 ? "/web/car_detail?code=qkb_b1" : "/web/car_spec?code=qkb_b1"), shadowOf(web).getLastLoadedUrl());
        }
        // The look button goes back to the picture grid, which is waited for again before its
        // second cell is clicked.
        sd.findViewById(R.id.detail_look).performClick();
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        grid.getChildAt(1).performClick();
        ShowCarImage img = next(sd, ShowCarImage.class);
        ViewPager photos = img.findViewById(R.id.local_viewpager);
        assertEquals(2, photos.getAdapter().getCount());
        // The image viewer opens at the clicked picture, index 1 of 2, and its pages are PhotoView
        // instances.
        assertEquals(1, photos.getCurrentItem());
        assertTrue(photos.getChildAt(0) instanceof PhotoView);
        shot(img);
        sd.findViewById(R.id.detail_left_button).performClick();
        // The booking intent carries both the model detail entity and the series entity, under the
        // keys checked below.
        Intent book = shadowOf(sd).getNextStartedActivity();
        assertEquals(BookCarOnlineMsg.class.getName(), book.getComponent().getClassName());
        assertEquals("qkb_b1", ((ProductCarDetail) book.getParcelableExtra("seriesCode")).getCode());
        assertEquals("qkb", ((ProductCar) book.getParcelableExtra("modelCode")).getCode());
    }

    /** Tools item 4, the car type picked, the manuals of that type listed. */
    static ToolsDriveNoteList manuals(int type) throws Exception {
        // Tools is started with request_tag naming IndexActivity.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ToolsActivity.class).putExtra("request_tag", IndexActivity.class.getName());
        ToolsActivity tools = start(ToolsActivity.class, i);
        press(tools.findViewById(R.id.btn4));
        ToolsDriveNoteList notes = next(tools, ToolsDriveNoteList.class);
        notes.findViewById(R.id.drive_note_car_type).performClick();
        PdfCarTypeActivity types = next(notes, PdfCarTypeActivity.class);
        ListView list = types.findViewById(R.id.local_listview);
        // The car types load asynchronously; three rows must be laid out before one is clicked.
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        // Type index serves as row, position and id, so manuals(1) picks the second type, 轻卡B.
        list.performItemClick(list.getChildAt(type), type, type);
        assertTrue(types.isFinishing());
        // The picker's own intent is passed as the request, which lets Robolectric match the
        // result to the request code tools used.
        shadowOf(notes).receiveResult(types.getIntent(), shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        return notes;
    }

    /**
     * Fragment 0 lists the manuals on the server and fragment 1 those already downloaded.
     */
    static ListView page(ToolsDriveNoteList notes, int p) {
        return notes.getBaseFragments().get(p).getView().findViewById(R.id.pdf_listview);
    }

    @Test
    public void driveManualsDownloadAndOpen() throws Exception {
        ToolsDriveNoteList notes = manuals(1);
        assertEquals("轻卡B", ((TextView) notes.findViewById(R.id.drive_note_car_type)).getText().toString());
        ListView online = page(notes, 0);
        assertTrue(waitFor(() -> online.getChildCount() == 2));
        assertEquals("轻卡B用户手册", text(online, 0, R.id.pdf_name).getText().toString());
        // Before downloading, the first manual's status reads "未下载".
        assertEquals("未下载", text(online, 0, R.id.pdftextview).getText().toString());
        online.performItemClick(online.getChildAt(0), 0, 0);
        // A row click only asks; the download starts when the dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView local = page(notes, 1);
        // The downloaded list gains its one entry when the download ends.
        assertTrue(waitFor(() -> local.getAdapter().getCount() == 1));
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        File pdf = new File(notes.getFilesDir(), "pdf/轻卡B用户手册.pdf");
        // The file is saved under the app's files directory as pdf/<name>.pdf and starts with the
        // PDF header bytes.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "US-ASCII").startsWith("%PDF"));
        assertTrue(waitFor(() -> "已下载".equals(text(online, 0, R.id.pdftextview).getText().toString())));
        shot(notes);
        // Once downloaded, the same row opens the file in PDFMainActivity instead of asking again.
        online.performItemClick(online.getChildAt(0), 0, 0);
        Intent open = shadowOf(notes).getNextStartedActivity();
        assertEquals(PDFMainActivity.class.getName(), open.getComponent().getClassName());
        // The intent's data path is the saved file and its name extra is the manual name.
        assertEquals(pdf.getPath(), open.getData().getPath());
        assertEquals("轻卡B用户手册", open.getStringExtra("name"));
    }

    @Test
    public void manualMissingOnTheServerIsNotRecorded() throws Exception {
        // Type 2 is 轻卡C, whose second manual the server does not have.
        ToolsDriveNoteList notes = manuals(2);
        ListView online = page(notes, 0);
        assertTrue(waitFor(() -> online.getChildCount() == 2));
        assertEquals("轻卡C保养手册", text(online, 1, R.id.pdf_name).getText().toString());
        online.performItemClick(online.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the download-start toast has been replaced by whatever the failed download
        // shows.
        assertTrue(waitFor(() -> !"下载开始".equals(ShadowToast.getTextOfLatestToast())));
        // A failed download saves no PDFEntity row under the manual's name.
        assertNull(new BaseDaos<PDFEntity>(notes, PDFEntity.class).findData("name", "轻卡C保养手册"));
        // The row's status stays "未下载" after the failure.
        assertEquals("未下载", text(online, 1, R.id.pdftextview).getText().toString());
    }
}
