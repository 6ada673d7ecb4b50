/*
 * Produces a four-character image captcha: createBitmap draws a fresh random code into a new
 * bitmap and remembers it, and getCode returns the code of the last bitmap drawn, so a check must
 * use the bitmap's code before the next createBitmap call.
 */
package com.dravevel.resource.resource.investigation.web;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：随机字符画进 Bitmap
 */
public class Code {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static Code bmpCode;
    private final Random random = new Random();
    private String code = "";

    public static Code getInstance() {
        if (bmpCode == null) {
            bmpCode = new Code();
        }
        return bmpCode;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(40);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Characters sit 44 px apart from x=20 (20, 64, 108, 152) with baselines between 40
            // and 54; channels below 150 keep them dark on the white ground.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 44, 40 + random.nextInt(15), paint);
        }
        for (int i = 0; i < 3; i++) {
            paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            canvas.drawLine(random.nextInt(200), random.nextInt(60), random.nextInt(200), random.nextInt(60), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
