package ru.jalnezo.simedpatientcommon.clinics.barcode.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Штрихкод Code 128 для карты клиента. Строка из чётного числа цифр кодируется парами в наборе C,
 * любая другая - по символу в наборе B. За данными идут контрольный символ (взвешенная сумма по
 * модулю 103) и стоп-символ; по краям - поля по 10 модулей.
 */
public class Code128 {

    // Ширины полосы, пробела, полосы... в модулях для символов 0..105 и стоп-символа 106
    private static final String[] PATTERNS = {
            "212222", "222122", "222221", "121223", "121322", "131222", "122213", "122312", "132212", "221213",
            "221312", "231212", "112232", "122132", "122231", "113222", "123122", "123221", "223211", "221132",
            "221231", "213212", "223112", "312131", "311222", "321122", "321221", "312212", "322112", "322211",
            "212123", "212321", "232121", "111323", "131123", "131321", "112313", "132113", "132311", "211313",
            "231113", "231311", "112133", "112331", "132131", "113123", "113321", "133121", "313121", "211331",
            "231131", "213113", "213311", "213131", "311123", "311321", "331121", "312113", "312311", "332111",
            "314111", "221411", "431111", "111224", "111422", "121124", "121421", "141122", "141221", "112214",
            "112412", "122114", "122411", "142112", "142211", "241211", "221114", "413111", "241112", "134111",
            "111242", "121142", "121241", "114212", "124112", "124211", "411212", "421112", "421211", "212141",
            "214121", "412121", "111143", "111341", "131141", "114113", "114311", "411113", "411311", "113141",
            "114131", "311141", "411131", "211412", "211214", "211232", "2331112"};

    private static final int START_B = 104;
    private static final int START_C = 105;
    private static final int STOP = 106;
    private static final int QUIET_ZONE = 10;

    private String mData = "";

    public Code128(Context context) {
    }

    public void setData(String data) {
        mData = data;
    }

    // Коды символов: старт, данные, контрольный символ, стоп
    private int[] getCodes() {
        boolean codeC = mData.length() % 2 == 0 && mData.matches("[0-9]*");
        int count = codeC ? mData.length() / 2 : mData.length();
        int[] codes = new int[count + 3];
        codes[0] = codeC ? START_C : START_B;
        int sum = codes[0];
        for (int i = 1; i <= count; i++) {
            codes[i] = codeC ? Integer.parseInt(mData.substring(2 * i - 2, 2 * i)) : mData.charAt(i - 1) - 32;
            sum += i * codes[i];
        }
        codes[count + 1] = sum % 103;
        codes[count + 2] = STOP;
        return codes;
    }

    /**
     * Чёрные полосы на белом фоне. Модуль - целое число пикселей (не меньше одного), код
     * выровнен по центру изображения.
     */
    public Bitmap getBitmap(int width, int height) {
        StringBuilder widths = new StringBuilder();
        for (int code : getCodes()) {
            widths.append(PATTERNS[code]);
        }
        int modules = 2 * QUIET_ZONE;
        for (int i = 0; i < widths.length(); i++) {
            modules += widths.charAt(i) - '0';
        }
        int module = Math.max(1, width / modules);
        int x = (width - module * modules) / 2 + QUIET_ZONE * module;

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        for (int i = 0; i < widths.length(); i++) {
            int w = (widths.charAt(i) - '0') * module;
            // Чётные позиции - полосы, нечётные - пробелы
            if (i % 2 == 0) {
                canvas.drawRect(x, 0, x + w, height, paint);
            }
            x += w;
        }
        return bitmap;
    }
}
