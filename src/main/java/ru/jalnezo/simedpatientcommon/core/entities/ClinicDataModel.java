/*
 * Holds one clinic's data: identity, description, Base64 logo and card strings, the
 * internet-reception flag and its branches, plus decoded bitmaps and session flags. Through the
 * Parcelable path only the id, name, description and the two Base64 strings are written and read,
 * in that order, so flags, branches and bitmaps come back at their defaults. isEquals decides
 * whether a newly received clinic differs from this one, and saveChanges or AddToDB hand the
 * object to DBHelper for storage.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;

public class ClinicDataModel implements Parcelable {

    //Данные

    ///ID клиники
    public int ClinicId;

    ///Наименование
    public String Name;

    ///Описание клиники
    public String ClinicDescription;

    ///Логотип в формате Base64
    public String LogoString;

    ///Медицинская карта в формате Base64
    public String CardSring;

    ///Доступен ли беспейсиный интернет-прием для клиники
    public boolean IsAvailableInetReception;

    ///Отделения клиники
    public List<BranchDataModel> Branches;

    //Параметры

    ///Логотип
    public Bitmap Logo;

    ///Изображение карты из СИМЕД
    public Bitmap Card;

    ///Авторизирован ли пользователь в клинике
    public boolean IsAuthorized;

    /**
     * Starts false; nothing in this class sets it, and it is not carried through the parcel.
     */
    public boolean CardIsLoaded = false;

    public int getClinicId() {
        return ClinicId;
    }

    public void setClinicId(int clinicId) {
        ClinicId = clinicId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isAvailableInetReception() {
        return IsAvailableInetReception;
    }

    public void setAvailableInetReception(boolean availableInetReception) {
        IsAvailableInetReception = availableInetReception;
    }

    /**
     * Only 1 gives true, so 0, 2 or -1 all give false.
     */
    public void setAvailableInetReception(int availableInetReception) {
        if(availableInetReception == 1)
        {
            IsAvailableInetReception = true;
        }
        else
        {
            IsAvailableInetReception = false;
        }
    }

    public Bitmap getLogo()
    {
        return Logo;
    }

    public void setLogo(Bitmap logo)
    {
        Logo = logo;
    }

    public String getClinicDescription() {
        return ClinicDescription;
    }

    public void setClinicDescription(String clinicDescription) {
        ClinicDescription = clinicDescription;
    }

    public ClinicDataModel(){}

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    public ClinicDataModel(Parcel parcel){
        ClinicId = parcel.readInt();
        Name = parcel.readString();
        ClinicDescription = parcel.readString();
        LogoString = parcel.readString();
        CardSring = parcel.readString();
    }

    /**
     * Compares id, name, internet-reception flag, description and branches, while logo, card
     * strings, bitmaps and the authorization flag are ignored. As a side effect a null branch list
     * on either object is replaced with an empty one, so both lists are non-null afterwards.
     */
    public boolean isEquals(ClinicDataModel newClinic) {
        if (newClinic.getClinicId() != this.getClinicId())
            return false;
        if(!Objects.equals(newClinic.Name, this.Name))
            return false;
        if(newClinic.IsAvailableInetReception != this.IsAvailableInetReception)
            return false;
        if(!Objects.equals(newClinic.ClinicDescription, this.ClinicDescription))
            return false;

        if(Branches == null)
            Branches = new ArrayList<>();
        if(newClinic.Branches == null)
            newClinic.Branches = new ArrayList<>();

        if(newClinic.Branches.size() != Branches.size())
            return false;

        // Each branch here is paired with every branch in the new list that has the same medorgId
        // and branchId, and each pair must pass IsEquals. Example: this has (1,10),(1,11) and the
        // new list has (1,11),(1,10), giving two matches for a size of 2. With (1,10),(1,12)
        // instead, only one match is found, so 1 != 2 and the result is false.
        int comparedItemsCount = 0;
        for (BranchDataModel currentBranch : Branches) {
            for (BranchDataModel httpBranch : newClinic.Branches) {
                if (currentBranch.medorgId == httpBranch.medorgId && currentBranch.branchId == httpBranch.branchId) {
                    comparedItemsCount++;
                    if (!currentBranch.IsEquals(httpBranch))
                    {
                        return false;
                    }
                }
            }
        }
        if (comparedItemsCount != Branches.size()) {
            return false;
        }

        return true;
    }

    public static final Parcelable.Creator<ClinicDataModel> CREATOR = new Parcelable.Creator<ClinicDataModel>() {

        @Override
        public ClinicDataModel createFromParcel(Parcel parcel) {
            return new ClinicDataModel(parcel);
        }

        @Override
        public ClinicDataModel[] newArray(int i) {
            return new ClinicDataModel[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(ClinicId);
        parcel.writeString(Name);
        parcel.writeString(ClinicDescription);
        parcel.writeString(LogoString);
        parcel.writeString(CardSring);
    }

    public String getLogoString() {
        return LogoString;
    }

    /**
     * Each call builds a new DBHelper from the given context and passes this object to EditClinic;
     * AddToDB does the same with AddClinic.
     */
    public void saveChanges(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.EditClinic(this);
    }

    public void AddToDB(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        dbHelper.AddClinic(this);
    }

    /**
     * Linear search by branchId alone that returns the first match, or null when the list is null
     * or no branch has that id. The argument is a branch id, not a list index.
     */
    public BranchDataModel getLocalBranchAt(int branchId) {
        if(Branches == null)
            return null;
        for (BranchDataModel branch : Branches) {
            if (branch.branchId == branchId) {
                return branch;
            }
        }
        return null;
    }

    /**
     * Includes the bitmaps through their own toString and the full Base64 strings, so the output
     * can be long.
     */
    @Override
    public String toString()
    {
        return "ClinicDataModel{" +
                "ClinicId" + "-" + ClinicId + ", " +
                "Name" + "-" + Name + ", " +
                "IsAvailableInetReception" + "-" + IsAvailableInetReception + ", " +
                "Logo" + "-" + Logo + ", " +
                "ClinicDescription" + "-" + ClinicDescription + ", " +
                "IsAuthorized" + "-" + IsAuthorized + ", " +
                "LogoString" + "-" + LogoString + ", " +
                "CardSring" + "-" + CardSring + ", " +
                "Card" + "-" + Card + ", " +
                "CardIsLoaded" + "-" + CardIsLoaded + ", " +
                "Branches" + "-" + Branches +
                "}";

    }
}
