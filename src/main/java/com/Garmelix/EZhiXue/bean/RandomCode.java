/*
 * Each createBitmap call draws a fresh four-character code into a 200x80 bitmap and keeps it for
 * getCode. A caller should therefore compare the user's input against getCode only after the last
 * image shown; one shared instance holds that code.
 */
package com.Garmelix.EZhiXue.bean;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 本地图形验证码：生成四位随机字符并画成图片，getCode 返回最近一次生成的字符
 */
public class RandomCode {

    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ".toCharArray();
    private static final int WIDTH = 200;
    private static final int HEIGHT = 80;
    private static RandomCode randomCode;
    private final Random random = new Random();
    private String code;

    public static RandomCode getInstance() {
        if (randomCode == null) {
            randomCode = new RandomCode();
        }
        return randomCode;
    }

    public Bitmap createBitmap() {
        StringBuilder builder = new StringBuilder();
        // Each character is picked uniformly from CHARS, so repeats can occur.
        for (int i = 0; i < 4; i++) {
            builder.append(CHARS[random.nextInt(CHARS.length)]);
        }
        code = builder.toString();
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setTextSize(48);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            paint.setColor(Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200)));
            // Characters sit 45 px apart starting at x=20, so the fourth starts at x=155. Each
            // baseline falls between 55 and 69.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 45, 55 + random.nextInt(15), paint);
        }
        // The three noise lines reuse the last letter's colour.
        for (int i = 0; i < 3; i++) {
            paint.setStrokeWidth(2);
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT), random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * Null until createBitmap has run once.
     */
    public String getCode() {
        return code;
    }
}
