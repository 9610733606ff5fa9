/*
 * Describes one service a doctor offers: ids, name, code, description, duration, deadline, price
 * and tax value. It is Parcelable for passing between components, can be cloned, and converts into
 * an internet-record service entry for a booking request.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.recordConfirmation.ReceptionRecordHTTPRequest;

public class ServiceModel implements Parcelable {


    public int id;
    public int doct_id;
    public int serv_grp_id;
    public String name;
    public String code;
    public String description;
    public int duration;
    public String deadline;
    public double price;
    public int nds;
    public int serv_type_id;

    public ServiceModel() {}

    /**
     * Reads the eleven fields in the same order writeToParcel writes them, so the two methods must
     * change together.
     */
    protected ServiceModel(Parcel in) {
        id = in.readInt();
        doct_id = in.readInt();
        serv_grp_id = in.readInt();
        name = in.readString();
        code = in.readString();
        description = in.readString();
        duration = in.readInt();
        deadline = in.readString();
        price = in.readDouble();
        nds = in.readInt();
        serv_type_id = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(doct_id);
        dest.writeInt(serv_grp_id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(description);
        dest.writeInt(duration);
        dest.writeString(deadline);
        dest.writeDouble(price);
        dest.writeInt(nds);
        dest.writeInt(serv_type_id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Copies price to cost and id to servId, and passes number and count through from the caller
     * unchanged.
     */
    public ReceptionRecordHTTPRequest.InternetRecordService toInternetEntryModel(int number, int count) {
        ReceptionRecordHTTPRequest.InternetRecordService model = new ReceptionRecordHTTPRequest.InternetRecordService();

        model.cost = this.price;
        model.count = count;
        model.number = number;
        model.servId = this.id;

        return model;
    }

    /**
     * Copies each field; String fields are shared rather than copied because they are immutable.
     */
    public ServiceModel clone(){
        ServiceModel model = new ServiceModel();
        model.id = id;
        model.doct_id = doct_id;
        model.serv_grp_id = serv_grp_id;
        model.name = name;
        model.code = code;
        model.description = description;
        model.duration = duration;
        model.deadline = deadline;
        model.price = price;
        model.nds = nds;
        model.serv_type_id = serv_type_id;

        return model;
    }

    /**
     * Compares every field, with price compared by Double.compare, so 0.0 and -0.0 differ while
     * NaN equals NaN. name, code and description must be non-null on this object to match, and
     * deadline may be null on both sides.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ServiceModel that = (ServiceModel) o;
        return id == that.id && doct_id == that.doct_id && serv_grp_id == that.serv_grp_id && duration == that.duration && Double.compare(that.price, price) == 0 && nds == that.nds && serv_type_id == that.serv_type_id
                && name != null && name.equals(that.name) && code != null && code.equals(that.code) && description != null && description.equals(that.description)
                && (deadline == that.deadline || (deadline != null && deadline.equals(that.deadline)));
    }

    /**
     * Hashes the same eleven fields that equals compares.
     */
    @Override
    public int hashCode() {
        return Objects.hash(id, doct_id, serv_grp_id, name, code, description, duration, deadline, price, nds, serv_type_id);
    }

    public static final Creator<ServiceModel> CREATOR = new Creator<ServiceModel>() {
        @Override
        public ServiceModel createFromParcel(Parcel in) {
            return new ServiceModel(in);
        }

        @Override
        public ServiceModel[] newArray(int size) {
            return new ServiceModel[size];
        }
    };
}
