/*
 * Represents one app notification from a clinic: text, start and end date strings, shown and push
 * flags, a NotificationType, an optional Base64 image, and fields that point at a related object
 * or a record target. It is Parcelable so it can be passed between Android components, with the
 * Parcel constructor mirroring writeToParcel. getDatetimeStartMillis turns dateStart into
 * milliseconds, which NotificationAppViewModel uses for ordering, and getImage decodes the image
 * string on demand.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import ru.jalnezo.simedpatientcommon.core.helpers.DateTimeHelper;
import ru.jalnezo.simedpatientcommon.core.helpers.ImageHelper;

public class NotificationApp implements Parcelable {

    public int clinicId;

    public int notificationId;

    public int remoteMessageId;

    public String title;

    public String content;

    public String dateStart;

    public String dateEnd;

    public boolean isShown;

    public boolean isNeedPush;

    public NotificationType type;

    public String memorandumValue;

    public boolean isImageExist;

    public String image;

    public String userBarcode;

    public int objectType;

    public String objectId;

    public boolean allowRecord;

    public int recordObjectType;

    public int recordObjectID;

    /**
     * Creates a fresh DateTimeHelper on each call, parses dateStart with it and returns the result
     * in milliseconds. Nothing is cached, so each sort comparison re-parses the string.
     */
    public long getDatetimeStartMillis() {
        DateTimeHelper dateTimeHelper = new DateTimeHelper();

        dateTimeHelper.Parce(dateStart);

        return dateTimeHelper.getTimeInMillis();
    }

    /**
     * Each read must line up, field by field, with writeToParcel. The type comes back through
     * NotificationType.valueOf, which throws IllegalArgumentException for a name that is not an
     * enum constant.
     */
    public NotificationApp(Parcel parcel) {
        this.clinicId = parcel.readInt();
        this.notificationId = parcel.readInt();
        this.remoteMessageId = parcel.readInt();
        this.title = parcel.readString();
        this.content = parcel.readString();
        this.dateStart = parcel.readString();
        this.dateEnd = parcel.readString();
        this.isShown = parcel.readInt() != 0;
        this.isNeedPush = parcel.readInt() != 0;
        this.type = NotificationType.valueOf(parcel.readString());
        this.memorandumValue = parcel.readString();
        this.isImageExist = parcel.readInt() != 0;
        this.image = parcel.readString();
        this.userBarcode = parcel.readString();
        this.objectType = parcel.readInt();
        this.objectId = parcel.readString();
        this.allowRecord = parcel.readInt() != 0;
        this.recordObjectType = parcel.readInt();
        this.recordObjectID = parcel.readInt();
    }

    public NotificationApp() {
    }

    /**
     * Sets every field except isImageExist, image and userBarcode, which stay false and null;
     * remoteId is stored in remoteMessageId.
     */
    public NotificationApp(int clinicId,
                        int notificationId,
                        String title,
                        String content,
                        String dateStart,
                        String dateEnd,
                        boolean isShown,
                        boolean isNeedPush,
                        NotificationType type,
                        String memorandumValue,
                           int remoteId,
                           int objectType,
                           String objectId,
                           boolean allowRecord,
                           int recordObjectType,
                           int recordObjectID) {
        this.clinicId = clinicId;
        this.notificationId = notificationId;
        this.title = title;
        this.content = content;
        this.dateStart = dateStart;
        this.dateEnd = dateEnd;
        this.isShown = isShown;
        this.isNeedPush = isNeedPush;
        this.type = type;
        this.memorandumValue = memorandumValue;
        this.remoteMessageId = remoteId;
        this.objectId = objectId;
        this.objectType = objectType;
        this.allowRecord = allowRecord;
        this.recordObjectType = recordObjectType;
        this.recordObjectID = recordObjectID;
    }

    /**
     * Leaves out the image, barcode and record-target fields, and labels the title as TitleId.
     */
    @Override
    public String toString() {
        return "NotificationId: " + this.notificationId + "; " +
                "MedorganizationID: " + this.clinicId + "; " +
                "TitleId: " + this.title + "; " +
                "Content: " + this.content + "; " +
                "DateStart: " + this.dateStart + "; " +
                "DateEnd: " + this.dateEnd + "; " +
                "IsShown: " + this.isShown + "; " +
                "IsNeedPush: " + this.isNeedPush + "; " +
                "Type: " + this.type + "; " +
                "RemoteId: " + this.remoteMessageId + "; " +
                "MemorandumValue: " + this.memorandumValue + ". " +
                "ObjectType: " + this.objectType + ". " +
                "ObjectId: " + this.objectId + ". ";
    }

    /**
     * Returns null for a null or empty image string. Otherwise the string goes to
     * ImageHelper.Base64ToBitmap on every call, so callers that reuse the bitmap should keep the
     * result.
     */
    public Bitmap getImage() {
        return TextUtils.isEmpty(image) ? null : ImageHelper.Base64ToBitmap(image);
    }

    public static final Parcelable.Creator<NotificationApp> CREATOR = new Parcelable.Creator<NotificationApp>() {

        @Override
        public NotificationApp createFromParcel(Parcel parcel) {
            return new NotificationApp(parcel);
        }

        @Override
        public NotificationApp[] newArray(int i) {
            return new NotificationApp[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.clinicId);
        parcel.writeInt(this.notificationId);
        parcel.writeInt(this.remoteMessageId);
        parcel.writeString(this.title);
        parcel.writeString(this.content);
        parcel.writeString(this.dateStart);
        parcel.writeString(this.dateEnd);
        parcel.writeByte((byte) (this.isShown ? 1 : 0));
        parcel.writeByte((byte) (this.isNeedPush ? 1 : 0));
        // type must be non-null here because name() is called on it; writing the constant's name
        // lets the reader rebuild it with valueOf.
        parcel.writeString(this.type.name());
        parcel.writeString(this.memorandumValue);
        parcel.writeByte((byte)(this.isImageExist ? 1 : 0));
        parcel.writeString(this.image);
        parcel.writeString(this.userBarcode);
        parcel.writeInt(this.objectType);
        parcel.writeString(this.objectId);
        parcel.writeByte((byte)(this.allowRecord ? 1 : 0));
        parcel.writeInt(this.recordObjectType);
        parcel.writeInt(this.recordObjectID);
    }
}
