/*
 * Describes one clinic branch with contact details, coordinates and a logo bitmap, and can be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * handle the fields in one fixed sequence that must stay aligned. clinicLogo is left out, so a
 * branch rebuilt from a Parcel has no logo until SetLogo is called. IsEquals compares content
 * fields, and SetLogo decodes a base64 image or falls back to a bundled drawable.
 * getBranchForPoint finds a branch by exact coordinates.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.util.ArrayList;

import ru.jalnezo.simedpatientcommon.R;
import ru.jalnezo.simedpatientcommon.core.helpers.StringHelper;

public class BranchDataModel implements Parcelable {
    public int branchId;
    public int medorgId;
    public String name;
    public String town;
    public String address;
    public String phone;
    public String clinicName;
    public boolean isAuthorized;
    /**
     * Not written to the Parcel; set only through SetLogo or directly.
     */
    public Bitmap clinicLogo;
    public String description;
    public String email;
    public String working_period;
    public double latitude;
    public double longitude;



    /**
     * Compares field by field, and clinicName, isAuthorized and clinicLogo are not compared.
     * Strings go through StringHelper.Equals, and coordinates are compared exactly as doubles, so
     * 55.75 and 55.7500001 differ. branchDataModel must be non-null.
     */
    public boolean IsEquals(BranchDataModel branchDataModel){

        if (this.branchId != branchDataModel.branchId)
            return false;
        if (this.medorgId != branchDataModel.medorgId)
            return false;
        if (!StringHelper.Equals(this.name,branchDataModel.name))
            return false;
        if (!StringHelper.Equals(this.town,branchDataModel.town))
            return false;
        if (!StringHelper.Equals(this.address,branchDataModel.address))
            return false;
        if (!StringHelper.Equals(this.phone,branchDataModel.phone))
            return false;
        if (!StringHelper.Equals(this.description,branchDataModel.description))
            return false;
        if (!StringHelper.Equals(this.email,branchDataModel.email))
            return false;
        if (!StringHelper.Equals(this.working_period,branchDataModel.working_period))
            return false;
        if (this.latitude != branchDataModel.latitude || this.longitude != branchDataModel.longitude)
            return false;

        return true;
    }

    public BranchDataModel() {}

    /**
     * Reads in the sequence writeToParcel writes, so any change to one must be mirrored in the
     * other.
     */
    public BranchDataModel(Parcel in) {
        this.branchId = in.readInt();
        this.medorgId = in.readInt();
        this.name = in.readString();
        this.town = in.readString();
        this.address = in.readString();
        this.phone = in.readString();
        this.clinicName = in.readString();
        this.isAuthorized = in.readInt() != 0;
        this.description = in.readString();
        this.email = in.readString();
        this.working_period = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
    }

    public void SetLogo(Context context, String base64Logo){

        // A null or whitespace-only string selects the bundled clinics drawable.
        if (StringHelper.IsNullOrWhiteSpace(base64Logo)) {
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.clinics);
            clinicLogo = icon;
            return;
        }

        String base64Image = base64Logo;
        // A data-URI style value such as "data:image/png;base64,AAAA" is split at its commas and
        // only the second segment, "AAAA", is decoded.
        if (base64Logo.contains(","))
        {
            base64Image = base64Logo.split(",")[1];
        }


        // Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray
        // returns null when the bytes are not an image, which leaves clinicLogo null.
        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        this.clinicLogo = decodedByte;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(this.branchId);
        parcel.writeInt(this.medorgId);
        parcel.writeString(this.name);
        parcel.writeString(this.town);
        parcel.writeString(this.address);
        parcel.writeString(this.phone);
        parcel.writeString(this.clinicName);
        parcel.writeByte((byte) (this.isAuthorized ? 1 : 0));
        parcel.writeString(this.description);
        parcel.writeString(this.email);
        parcel.writeString(this.working_period);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
    }

    /**
     * Required by Parcelable; it builds instances through the Parcel constructor.
     */
    public static final Creator<BranchDataModel> CREATOR = new Creator<BranchDataModel>() {
        @Override
        public BranchDataModel createFromParcel(Parcel in) {
            return new BranchDataModel(in);
        }

        @Override
        public BranchDataModel[] newArray(int size) {
            return new BranchDataModel[size];
        }
    };

    /**
     * Возвращает клинику по ее координатам
     * @param list  Список клиник
     */
    public static BranchDataModel getBranchForPoint(ArrayList<BranchDataModel> list, double latitude, double longitude) {
        // Returns the first branch whose coordinates equal the given ones exactly. An empty list
        // or no match throws RuntimeException, so this method never returns null.
        for (BranchDataModel b : list) {
            if (b.latitude == latitude && b.longitude == longitude)
                return b;
        }
        throw new RuntimeException("BranchDataModel not found. latitude-" + latitude + " longitude "+longitude);
    }

    @Override
    public String toString() {
        // Prints every field except latitude and longitude, and clinicLogo appears as the Bitmap's
        // own toString.
        return "BranchDataModel{" +
                "branchId=" + branchId +
                ", medorgId=" + medorgId +
                ", name=" + name +
                ", town=" + town +
                ", address=" + address +
                ", phone=" + phone +
                ", clinicName=" + clinicName +
                ", isAuthorized=" + isAuthorized +
                ", clinicLogo=" + clinicLogo +
                ", description=" + description +
                ", email=" + email +
                ", working_period=" + working_period +
                '}';
    }
}
