/*
 * Stand-in for QRGen's Android QRCode (net.glxn.qrgen.android, not served here): the QR code of a text as a
 * bitmap, drawn from ZXing core's QRCodeWriter (served) with the error correction, hints and size asked for.
 */
package net.glxn.qrgen.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCode {

    private final String text;
    private final Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
    private int width = 125;
    private int height = 125;

    private QRCode(String text) {
        this.text = text;
    }

    public static QRCode from(String text) {
        return new QRCode(text);
    }

    public QRCode withErrorCorrection(ErrorCorrectionLevel level) {
        hints.put(EncodeHintType.ERROR_CORRECTION, level);
        return this;
    }

    public QRCode withHint(EncodeHintType hint, Object value) {
        hints.put(hint, value);
        return this;
    }

    public QRCode withSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Bitmap bitmap() {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            // A text that QRCodeWriter cannot encode ends here as an IllegalArgumentException in
            // this stub, whereas QRGen wraps the failure in its own QRGenerationException.
            throw new IllegalArgumentException("no QR code holds this text", e);
        }
    }
}
