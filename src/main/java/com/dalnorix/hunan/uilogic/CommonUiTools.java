package com.dalnorix.hunan.uilogic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalnorix.core.domain.FilmListItem;
import com.dalnorix.core.utils.Logger;
import com.dalnorix.hunan.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 界面公共工具: poster URLs of a given size, the corner flags of posters and QR code images.
 */
public class CommonUiTools {
	private static final String TAG = "CommonUiTools";

	/** corner_mark values of the flags drawn on posters */
	private static final String CORNER_MARK_PAY = "1";
	private static final String CORNER_MARK_HIGH = "2";
	private static final String CORNER_MARK_3D = "3";

	private static final Map<Integer, Bitmap> flagCache = new HashMap<Integer, Bitmap>();

	/**
	 * The URL of the same image in the given size: the server keeps the sizes in a folder named
	 * WxH before the file name, so ".../a/b.jpg" becomes ".../a/145x200/b.jpg". A URL without "/"
	 * is given back as it is.
	 */
	public static String processCompressImageUrl(String url, int width, int height) {
		if (url == null) {
			return null;
		}
		int lastIndex = url.lastIndexOf("/");
		if (lastIndex < 0) {
			return url;
		}
		return url.substring(0, lastIndex) + "/" + width + "x" + height + url.substring(lastIndex);
	}

	/**
	 * The corner flag of a poster, from its corner_mark (1 pay, 2 high definition, 3 3D); a paid
	 * film without a mark gets the pay flag. null when it has none.
	 */
	public static Bitmap getFlagBimtap(Context context, FilmListItem item) {
		if (context == null || item == null) {
			return null;
		}
		int resId = 0;
		if (CORNER_MARK_PAY.equals(item.corner_mark)) {
			resId = R.drawable.flag_pay;
		} else if (CORNER_MARK_HIGH.equals(item.corner_mark)) {
			resId = R.drawable.flag_high;
		} else if (CORNER_MARK_3D.equals(item.corner_mark)) {
			resId = R.drawable.flag_3d;
		} else if (item.billing == 1) {
			resId = R.drawable.flag_pay;
		}
		if (resId == 0) {
			return null;
		}
		synchronized (flagCache) {
			Bitmap bmp = flagCache.get(resId);
			if (bmp == null || bmp.isRecycled()) {
				bmp = BitmapFactory.decodeResource(context.getResources(), resId);
				if (bmp != null) {
					flagCache.put(resId, bmp);
				}
			}
			return bmp;
		}
	}

	/**
	 * A QR code of the text, black on white, of the given size; null when the text is empty or
	 * cannot be encoded.
	 */
	public static Bitmap createImage(String text, int width, int height) {
		if (text == null || text.length() == 0 || width <= 0 || height <= 0) {
			return null;
		}
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.MARGIN, 1);
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			Logger.e(TAG, "createImage " + e);
			return null;
		}
	}
}
