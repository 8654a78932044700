/*
 * Opens the PDF whose file path is the launching intent's data and shows one page at a time as a
 * bitmap scaled to the screen width, with a seek bar to choose the page. onCreate opens a
 * read-only file descriptor and a PdfRenderer over it, and both stay in fields until onDestroy
 * closes them. The slider's progress is used directly as the zero-based page index. Any failure
 * while opening shows a toast and finishes the activity.
 */
package com.weldaria.jac.apps.lighttruck.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.weldaria.jac.apps.lighttruck.R;
import com.weldaria.jac.apps.lighttruck.utils.Contants;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.io.IOException;

/**
 * description：查看已下载的pdf。以ACTION_VIEW打开，data为文件路径，extra "name"为标题；
 * 每次显示一页，拖动页码滑块翻页。
 */
public class PDFMainActivity extends NativeBaseActivity {
	@ViewInject(R.id.pdf_page_image)
	private ImageView pdf_page_image;
	@ViewInject(R.id.pdf_page_num)
	private TextView pdf_page_num;
	@ViewInject(R.id.pdf_page_slider)
	private SeekBar pdf_page_slider;
	/**
	 * Stays open as long as the renderer, which reads from it, so it is closed only after the
	 * renderer in onDestroy.
	 */
	private ParcelFileDescriptor descriptor;
	private PdfRenderer renderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pdf_main);
		getActionBarTextView().setText(getIntent().getStringExtra("name"));
		getIconButton().setVisibility(View.GONE);
		try {
			// getData() must carry a file path; missing data or a file that cannot be opened as a
			// PDF throws here and ends in the catch below.
			descriptor = ParcelFileDescriptor.open(new File(getIntent().getData().getPath()),
					ParcelFileDescriptor.MODE_READ_ONLY);
			renderer = new PdfRenderer(descriptor);
			// Progress 0..count-1 equals the page index; a 5-page file gives max 4.
			pdf_page_slider.setMax(renderer.getPageCount() - 1);
			pdf_page_slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					showPage(progress);
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}
			});
			// Draws the first page so the screen is not blank before the slider moves.
			showPage(0);
		} catch (Exception e) {
			e.printStackTrace();
			Contants.showToast(this, "文件无法打开");
			finish();
		}
	}

	/**
	 * Renders page index at the screen width, keeping the page's aspect ratio.
	 */
	public void showPage(int index) {
		// Calls made before the renderer exists, or with an index outside the document, are
		// ignored rather than passed to openPage.
		if (renderer == null || index < 0 || index >= renderer.getPageCount()) {
			return;
		}
		PdfRenderer.Page pdfPage = renderer.openPage(index);
		int width = getResources().getDisplayMetrics().widthPixels;
		// Keeps the aspect ratio: a 1080 px screen and a 595x842 page give 1080*842/595 = 1528 px;
		// multiplying before dividing avoids integer truncation.
		int height = width * pdfPage.getHeight() / pdfPage.getWidth();
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Page content is drawn onto the bitmap without a background of its own, so the bitmap is
		// painted white first.
		bitmap.eraseColor(Color.WHITE);
		pdfPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
		// PdfRenderer allows only one open page at a time, so the page must be closed before the
		// next showPage call opens another.
		pdfPage.close();
		pdf_page_image.setImageBitmap(bitmap);
		// Shows the 1-based page over the total, so index 0 of 5 reads 1/5.
		pdf_page_num.setText((index + 1) + "/" + renderer.getPageCount());
	}

	@Override
	public void otherViewClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Either field can still be null if onCreate failed before assigning it, hence the
		// separate checks.
		try {
			if (renderer != null) {
				renderer.close();
			}
			if (descriptor != null) {
				descriptor.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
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
}
