/*
 * Shows the user's name and draws the code string from the intent as a square QR bitmap with
 * ZXing. The string is URL-decoded, encoded as a bit matrix, copied pixel by pixel into an ARGB
 * array and set on the image view. Any failure along the way is only logged and leaves the image
 * empty.
 */
package com.solnovik.confpal.c.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.solnovik.confpal.c.R;

import java.net.URLDecoder;

/**
 * The user's own QR code (Home's "My QR code" row): the name, and a QR image of the code that
 * generateQRCodeString made (it arrives URL-encoded, the image holds it decoded).
 */
public class QrCodeActivity extends BaseActivity {
	public final static String LOG_PREFIX_CONFPAL = "QrCodeActivity";
	/**
	 * This is the width and height in pixels of both the matrix and the bitmap, so the pixel array
	 * holds 400 × 400 = 160000 entries.
	 */
	private final static int QR_SIZE = 400;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!super.initialize(savedInstanceState, R.layout.qr_code, R.string.txt_MyQRCode))
			return;

		((TextView) findViewById(R.id.qrCodeNameTV)).setText(thisIntent.getStringExtra("com.solnovik.confpal.c.activity.name"));
		try {
			// A missing code extra makes decode throw, and the catch below turns that into a log
			// line.
			String code = URLDecoder.decode(thisIntent.getStringExtra("com.solnovik.confpal.c.activity.code"), "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
			int[] pixels = new int[QR_SIZE * QR_SIZE];
			for (int y = 0; y < QR_SIZE; y++) {
				for (int x = 0; x < QR_SIZE; x++) {
					// Pixels are stored row by row, so (x, y) lands at y * 400 + x; a set module
					// is black and every other pixel is white.
					pixels[y * QR_SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, QR_SIZE, QR_SIZE, Bitmap.Config.ARGB_8888);
			((ImageView) findViewById(R.id.qrCodeIV)).setImageBitmap(bitmap);
		} catch (Exception ex) {
			Log.e(LOG_PREFIX_CONFPAL, "QR code not drawn: " + ex.getMessage());
		}
	}
}
