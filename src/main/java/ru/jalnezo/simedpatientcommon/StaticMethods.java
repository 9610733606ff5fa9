/*
 * Turns base64 photo strings into Bitmaps, with a fallback to a default image when no photo is
 * given. It also makes web addresses and phone numbers in a TextView clickable.
 */
package ru.jalnezo.simedpatientcommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.Base64;
import android.util.Patterns;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.text.util.LinkifyCompat;

public class StaticMethods {
    public static Bitmap getLogo(Bitmap defaultImage, String loadPhoto)
    {
        // Null, empty or "-1" mean there is no photo, so the given default Bitmap is returned as
        // is.
        if(loadPhoto == null || loadPhoto.isEmpty() || loadPhoto.equals("-1"))return defaultImage;
        return getLogo(loadPhoto);
    }
    public static Bitmap getLogo(String photo)
    {

        if(photo == null)return null;
        String base64Image = photo;
        // A data-URI value such as "data:image/png;base64,AAAA" keeps only the part after the
        // first comma, "AAAA".
        if(photo.contains(","))base64Image = photo.split(",")[1];
        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are not an image, so callers may get null.
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        return decodedByte;
    }
    public static Bitmap getLogo(Context context, int defaultImage, String loadPhoto)
    {
        // Without a photo, returns the given default image resource.
        if(loadPhoto == null || loadPhoto.isEmpty() || loadPhoto.equals("-1"))return BitmapFactory.decodeResource(context.getResources(), defaultImage);
        return getLogo(loadPhoto);
    }

    /**
     * Иногда текст может содержать рабочие ссылки.
     */
    public static void setUiLinkText(TextView content, Context context){
        if(content==null || context==null)return;
        content.setLinkTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
        LinkifyCompat.addLinks(content, Linkify.WEB_URLS);
        // Phone matches get the tel: scheme, so tapping them dials. The setMovementMethod call
        // below is what makes the link spans respond to taps.
        LinkifyCompat.addLinks(content, Patterns.PHONE, "tel:", Linkify.sPhoneNumberMatchFilter, Linkify.sPhoneNumberTransformFilter);
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
