/*
 * Pairs a notification with its clinic so the two can be sorted and passed together as one
 * Parcelable. compareTo orders by notification start time, newest first, and places entries
 * without notification data last.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationAppViewModel implements Comparable<NotificationAppViewModel>, Parcelable {
    public NotificationApp notificationData;
    public ClinicDataModel clinicData;
    public NotificationAppViewModel(){}

    public NotificationAppViewModel(Parcel parcel){
        notificationData = parcel.readParcelable(NotificationApp.class.getClassLoader());
        clinicData = parcel.readParcelable(ClinicDataModel.class.getClassLoader());
    }

    /**
     * Example: this starts at 2000 ms and the other at 1000 ms, so the result is -1 and this comes
     * first. Equal times give 0, and a null argument or null notification counts as older than any
     * dated entry.
     */
    @Override
    public int compareTo(NotificationAppViewModel object) {
        if ((object == null || object.notificationData == null) && (this.notificationData == null)) {
            return 0;
        }


        if (object == null || object.notificationData == null) {
            return -1;
        }


        if (this.notificationData == null) {
            return 1;
        }


        long notificationObjectDate = object.notificationData.getDatetimeStartMillis();
        long notificationDate = this.notificationData.getDatetimeStartMillis();


        return (notificationDate == notificationObjectDate) ? 0 :
                ((notificationDate > notificationObjectDate) ? -1 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each nested object writes its class name and then its own fields; the constructor reads
        // them back in the same order using their class loaders.
        parcel.writeParcelable(notificationData, i);
        parcel.writeParcelable(clinicData, i);
    }

    public static final Parcelable.Creator<NotificationAppViewModel> CREATOR = new Parcelable.Creator<NotificationAppViewModel>() {
        @Override
        public NotificationAppViewModel createFromParcel(Parcel parcel) {
            return new NotificationAppViewModel(parcel);
        }

        @Override
        public NotificationAppViewModel[] newArray(int i) {
            return new NotificationAppViewModel[i];
        }
    };
}
