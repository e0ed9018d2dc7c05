/*
 * Renders content as a QR code bitmap at error-correction level H in one of nine fixed styles,
 * each public method passing create a module shape, a finder-pattern shape and colours. create
 * encodes with no margin, scales the module matrix so that it plus QUIET modules of quiet zone on
 * every side fills size pixels, then paints the data modules, then the three finder patterns
 * through drawEye, then the logo on a plate of the background colour. inEye is shared by the
 * module loop and the bar-joining step, so finder-pattern modules are never painted as data. Any
 * exception while encoding, as for empty content, gives null.
 */
package com.wellano.qrcodethree.util.orcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 美化二维码：九种样式，都是内容的真实二维码（容错等级 H），size x size 像素，中间放 logo。
 * 内容为空或编码失败时返回 null。
 */
public class QRCode {

    /**
     * create's switch paints any value other than DOT, ROUND, DIAMOND, V_BAR and H_BAR as a
     * square. drawEye knows only DOT and ROUND and draws everything else as plain squares, so
     * DIAMOND and the bars are module-only shapes.
     */
    private static final int SQUARE = 0, DOT = 1, ROUND = 2, DIAMOND = 3, V_BAR = 4, H_BAR = 5;
    /** 四周留白（模块数） */
    private static final int QUIET = 2;

    /** 经典：黑色方块 */
    public static Bitmap createQRCodeWithLogo1(String content, int size, Bitmap logo) {
        // The arguments after logo are module shape, eye shape, background, gradient start,
        // gradient end, eye colour and radial; equal start and end colours give a flat colour and
        // no shader.
        return create(content, size, logo, SQUARE, SQUARE, Color.WHITE, Color.BLACK, Color.BLACK, 0, false);
    }

    /** 黑色圆点，圆角码眼 */
    public static Bitmap createQRCodeWithLogo2(String content, int size, Bitmap logo) {
        return create(content, size, logo, DOT, ROUND, Color.WHITE, Color.BLACK, Color.BLACK, 0, false);
    }

    /** 蓝色圆角方块 */
    public static Bitmap createQRCodeWithLogo3(String content, int size, Bitmap logo) {
        return create(content, size, logo, ROUND, ROUND, Color.WHITE, 0xFF1E5AA8, 0xFF1E5AA8, 0, false);
    }

    /** 紫到蓝的斜向渐变 */
    public static Bitmap createQRCodeWithLogo4(String content, int size, Bitmap logo) {
        // Distinct start and end colours with radial false give a linear gradient from the
        // top-left to the bottom-right corner of the whole bitmap.
        return create(content, size, logo, SQUARE, SQUARE, Color.WHITE, 0xFF6A1B9A, 0xFF1565C0, 0, false);
    }

    /** 红色菱形，圆形码眼 */
    public static Bitmap createQRCodeWithLogo5(String content, int size, Bitmap logo) {
        return create(content, size, logo, DIAMOND, DOT, Color.WHITE, 0xFFB71C1C, 0xFFB71C1C, 0, false);
    }

    /** 浅绿底深绿方块，橙色圆形码眼 */
    public static Bitmap createQRCodeWithLogo6(String content, int size, Bitmap logo) {
        // A non-zero eyeColor gives the finder patterns their own flat paint, independent of the
        // module colour.
        return create(content, size, logo, SQUARE, DOT, 0xFFE8F5E9, 0xFF1B5E20, 0xFF1B5E20, 0xFFE65100, false);
    }

    /** 棕色竖条 */
    public static Bitmap createQRCodeWithLogo7(String content, int size, Bitmap logo) {
        return create(content, size, logo, V_BAR, ROUND, Color.WHITE, 0xFF4E342E, 0xFF4E342E, 0, false);
    }

    /** 米黄底藏青横条 */
    public static Bitmap createQRCodeWithLogo8(String content, int size, Bitmap logo) {
        return create(content, size, logo, H_BAR, SQUARE, 0xFFFFF8E1, 0xFF0D2B5E, 0xFF0D2B5E, 0, false);
    }

    /** 由中心向外的橙紫径向渐变圆点，紫色圆形码眼 */
    public static Bitmap createQRCodeWithLogo9(String content, int size, Bitmap logo) {
        // With radial true the gradient runs from the centre over a radius of 0.6 x size, so the
        // corners, about 0.71 x size away, are clamped to the end colour.
        return create(content, size, logo, DOT, DOT, Color.WHITE, 0xFFD84315, 0xFF4A148C, 0xFF4A148C, true);
    }

    /**
     * @param eyeColor 码眼颜色，0 表示与码点同色（同一渐变）
     */
    private static Bitmap create(String content, int size, Bitmap logo, int shape, int eye, int bg,
                                 int from, int to, int eyeColor, boolean radial) {
        BitMatrix m;
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 0);
            // With margin 0 and a requested size of 0, ZXing returns the bare module matrix at one
            // bit per module (21 x 21 for version 1), so n below is the module count and all
            // scaling happens here.
            m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (Exception e) {
            return null;
        }
        int n = m.getWidth();
        // Worked example: n = 21 and size 500 give cell = 500 / 25 = 20 px, and the code starts
        // off = 40 px in from each edge; a fractional cell keeps the total at exactly size.
        float cell = size / (float) (n + 2 * QUIET);
        float off = QUIET * cell;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bg);
        Paint dark = new Paint(Paint.ANTI_ALIAS_FLAG);
        dark.setColor(from);
        // The shader spans the whole bitmap rather than each module, so each module shows its own
        // slice of one gradient; the colour set above is what paints when no shader is set.
        if (from != to) {
            dark.setShader(radial
                    ? new RadialGradient(size / 2f, size / 2f, size * 0.6f, from, to, Shader.TileMode.CLAMP)
                    : new LinearGradient(0, 0, size, size, from, to, Shader.TileMode.CLAMP));
        }
        // With eyeColor 0 the finder patterns share the module paint, gradient included, which is
        // why 0 cannot stand for a real colour here.
        Paint eyePaint = dark;
        if (eyeColor != 0) {
            eyePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            eyePaint.setColor(eyeColor);
        }
        // Paints the light ring inside each finder pattern and the plate under the logo.
        Paint back = new Paint(Paint.ANTI_ALIAS_FLAG);
        back.setColor(bg);

        for (int y = 0; y < n; y++) {
            for (int x = 0; x < n; x++) {
                // Finder areas are skipped here and drawn whole by drawEye afterwards, so their
                // shape does not depend on the module shape.
                if (!m.get(x, y) || inEye(x, y, n)) {
                    continue;
                }
                float l = off + x * cell, t = off + y * cell;
                RectF r = new RectF(l, t, l + cell, t + cell);
                switch (shape) {
                    case DOT:
                        // A radius of 0.45 cell leaves a gap of 0.1 cell between neighbouring
                        // dots.
                        canvas.drawCircle(r.centerX(), r.centerY(), cell * 0.45f, dark);
                        break;
                    case ROUND:
                        r.inset(cell * 0.05f, cell * 0.05f);
                        canvas.drawRoundRect(r, cell * 0.3f, cell * 0.3f, dark);
                        break;
                    case DIAMOND:
                        Path p = new Path();
                        p.moveTo(r.centerX(), t);
                        p.lineTo(r.right, r.centerY());
                        p.lineTo(r.centerX(), r.bottom);
                        p.lineTo(l, r.centerY());
                        p.close();
                        canvas.drawPath(p, dark);
                        break;
                    case V_BAR:
                    case H_BAR:
                        boolean v = shape == V_BAR;
                        // Bars are narrowed by 10% of a cell on each long side only, so their
                        // length still fills the cell.
                        r.inset(v ? cell * 0.1f : 0, v ? 0 : cell * 0.1f);
                        canvas.drawRoundRect(r, cell * 0.4f, cell * 0.4f, dark);
                        // The neighbour checked is the module below for V_BAR and the one to the
                        // right for H_BAR.
                        int nx = v ? x : x + 1, ny = v ? y + 1 : y;
                        if (nx < n && ny < n && m.get(nx, ny) && !inEye(nx, ny, n)) {
                            // 与下一个（竖条向下、横条向右）深色模块连成一条
                            RectF bridge = new RectF(r);
                            // Shifting a copy of the bar half a cell toward the dark neighbour
                            // covers both rounded ends where they meet; a run of three dark
                            // modules in a column becomes one bar rounded only at its top and
                            // bottom.
                            bridge.offset(v ? 0 : cell / 2, v ? cell / 2 : 0);
                            canvas.drawRect(bridge, dark);
                        }
                        break;
                    default:
                        r.inset(-0.5f, -0.5f); // 相邻方块之间不留缝
                        canvas.drawRect(r, dark);
                        break;
                }
            }
        }
        // Origins are the top-left, the top-right at column n - 7 and the bottom-left at row n -
        // 7, the same three areas inEye excludes.
        drawEye(canvas, off, off, cell, eye, eyePaint, back);
        drawEye(canvas, off + (n - 7) * cell, off, cell, eye, eyePaint, back);
        drawEye(canvas, off, off + (n - 7) * cell, cell, eye, eyePaint, back);

        if (logo != null) {
            // The logo side is one fifth of the code without its quiet zone; n = 21 and cell = 20
            // give side 84 px and pad about 10 px, so the plate hides about 6% of the code, which
            // level H is meant to recover.
            float side = n * cell / 5, c = size / 2f, pad = side * 0.12f;
            RectF frame = new RectF(c - side / 2 - pad, c - side / 2 - pad, c + side / 2 + pad, c + side / 2 + pad);
            canvas.drawRoundRect(frame, pad * 2, pad * 2, back);
            // A null source rectangle takes the whole logo and stretches it into the square,
            // whatever its aspect; the filter flag smooths the scaling.
            canvas.drawBitmap(logo, null, new RectF(c - side / 2, c - side / 2, c + side / 2, c + side / 2),
                    new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        }
        return bitmap;
    }

    /** 三个定位图形（码眼）各占左上、右上、左下 7x7 个模块 */
    private static boolean inEye(int x, int y, int n) {
        // The bottom-right corner has no finder pattern, so its modules are drawn as data.
        return (x < 7 && y < 7) || (x >= n - 7 && y < 7) || (x < 7 && y >= n - 7);
    }

    /** 码眼：7x7 外框、1 格留白、3x3 中心，保持 1:1:3:1:1 的比例 */
    private static void drawEye(Canvas canvas, float l, float t, float cell, int eye, Paint dark, Paint back) {
        for (int i = 0; i < 3; i++) {
            // Pass 0 fills the full 7 x 7 in the dark paint, pass 1 a 5 x 5 inset one cell in the
            // background paint, pass 2 a 3 x 3 inset two cells in the dark paint; each covers the
            // last, leaving the dark ring, light ring and centre.
            float inset = (i == 2 ? 2 : i) * cell;
            RectF r = new RectF(l + inset, t + inset, l + 7 * cell - inset, t + 7 * cell - inset);
            Paint p = i == 1 ? back : dark;
            if (eye == DOT) {
                canvas.drawCircle(r.centerX(), r.centerY(), r.width() / 2, p);
            } else if (eye == ROUND) {
                // Corner radius shrinks with each pass: 1.5, 1 and 0.5 cells, matching each
                // square's smaller size.
                float radius = (3 - i) * cell * 0.5f;
                canvas.drawRoundRect(r, radius, radius, p);
            } else {
                canvas.drawRect(r, p);
            }
        }
    }
}
