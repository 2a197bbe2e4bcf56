/*
 * Turns text into a square black-and-white QR bitmap: zxing encodes the content into a bit matrix
 * at the requested size, and each set module becomes an opaque black pixel and each unset one an
 * opaque white pixel.
 */
package com.garrenex.mrobot.ui.zxing.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码图片
 */
public class QrCodeEncoder {

	private QrCodeEncoder() {
	}

	/**
	 * 生成正方形的黑白二维码
	 *
	 * @param content 内容，按 UTF-8 编码
	 * @param size    边长（像素）
	 */
	public static Bitmap createQrCode(String content, int size) throws WriterException {
		Map<EncodeHintType, Object> hints = new HashMap<>();
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A quiet zone of one module around the code, narrower than the writer's default of four,
		// leaves more of the bitmap for the code itself.
		hints.put(EncodeHintType.MARGIN, 1);
		// The writer never returns a matrix smaller than the code needs, so the bitmap takes its
		// size from the matrix rather than from size.
		BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Pixels are stored row by row, so the pixel at (x, y) sits at index y * width +
				// x.
				pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
