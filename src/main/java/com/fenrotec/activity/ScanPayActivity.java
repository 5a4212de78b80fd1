/*
 * Shows a pay-by-scan screen from three intent extras. amount and orderNo go into text views, and
 * codeUrl is encoded with ZXing into a square QR bitmap. Encoding failures are only printed,
 * leaving the image empty while the texts still show.
 */
package com.fenrotec.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotec.util.UiUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Pay by scanning: the QR code of codeUrl, the amount and the order number.
 */
public class ScanPayActivity extends Activity {
	/**
	 * Side length of the QR bitmap in pixels; it sets both the encode size and the pixel buffer.
	 */
	private static final int SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(UiUtils.getResourceId(this, "R.layout.qg_activity_scan_pay"));
		((TextView) findViewById(UiUtils.getResourceId(this, "R.id.qg_scan_amount")))
				.setText(getIntent().getStringExtra("amount"));
		((TextView) findViewById(UiUtils.getResourceId(this, "R.id.qg_scan_order_no")))
				.setText(getIntent().getStringExtra("orderNo"));
		try {
			BitMatrix matrix = new QRCodeWriter().encode(getIntent().getStringExtra("codeUrl"),
					BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Fills the buffer row by row: pixel (x, y) lands at index y*400+x, so x=5,
					// y=2 goes to 805. This matches the width-sized stride createBitmap assumes.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap code = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			((ImageView) findViewById(UiUtils.getResourceId(this, "R.id.qg_scan_code"))).setImageBitmap(code);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}
}
