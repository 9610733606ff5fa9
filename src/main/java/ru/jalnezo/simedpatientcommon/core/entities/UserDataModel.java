/*
 * Holds one patient's identity fields, linked clinic entries, a role and two private flags, phone
 * confirmed and last selected. ConfirmPhone sets the phone flag and writes the whole object back
 * through DBHelper.EditPatient. Two identity checks coexist: containedInList matches only by
 * PatientId, while equals and hashCode match by full name plus a birth date compared on at most
 * its first nine characters, so the same person can pass one check and fail the other.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.jalnezo.simedpatientcommon.core.database.DBHelper;

public class UserDataModel
{
    public int PatientId;
    public String Phone;
    public String Name;
    public String Surname;
    public String Patronymic;
    public String Birthdate;
    public String Gender;

    public String MainPatientCode;
    public List<Clinic_PatientDataModel> Clinics;

    /**
     * Kept private and reached through isPhoneConfirmed and setPhoneConfirmed; ConfirmPhone also
     * persists it.
     */
    private boolean IsPhoneConfirmed;
    private boolean IsLastSelected;

    public Integer Role; // Роль пользователя

    /**
     * Only this constructor creates an empty Clinics list; the other two leave Clinics null, so
     * code reading it after them must check for null or call setClinics first.
     */
    public UserDataModel(int patientId,
                         String Phone,
                         String Name,
                         String Surname,
                         String Patronymic,
                         String Birtgdate,
                         String Gender,
                         boolean IsPhoneConfirmed,
                         boolean IsLastSelected,
                         Integer role)
    {
        this.PatientId = patientId;
        this.Phone = Phone;
        this.Name = Name;
        this.Surname = Surname;
        this.Patronymic = Patronymic;
        this.Birthdate = Birtgdate;
        this.Gender = Gender;
        this.IsPhoneConfirmed = IsPhoneConfirmed;
        this.Clinics = new ArrayList<Clinic_PatientDataModel>();
        this.IsLastSelected = IsLastSelected;
        Role = role;
    }

    /**
     * Leaves every field at its default: PatientId 0, strings, Clinics and Role null, both flags
     * false.
     */
    public UserDataModel()
    {}

    public UserDataModel(String name, String surname)
    {
        Name = name;
        Surname = surname;
    }

    public void setClinics(List<Clinic_PatientDataModel> clinics)
    {
        this.Clinics = clinics;
    }

    public boolean isPhoneConfirmed()
    {
        return IsPhoneConfirmed;
    }

    public void setPhoneConfirmed(boolean phoneConfirmed)
    {
        IsPhoneConfirmed = phoneConfirmed;
    }

    public boolean isLastSelected()
    {
        return IsLastSelected;
    }

    public void setLastSelected(boolean lastSelected)
    {
        IsLastSelected = lastSelected;
    }

    /**
     * The flag is set before EditPatient so the saved row carries the new value; a fresh DBHelper
     * is built from the context on each call.
     */
    public void ConfirmPhone(Context context, boolean isConfirmed)
    {
        DBHelper db = new DBHelper(context);
        this.setPhoneConfirmed(isConfirmed);
        db.EditPatient(this);
    }

    /**
     * Проверка, содержится ли данный пациент в списке
     * @param patients список для проверки
     * @return результат
     */
    public boolean containedInList(List<UserDataModel> patients)
    {
        // A PatientId of zero or less never matches, even when the list holds a patient with the
        // same id, so unsaved patients always report false.
        if (patients == null || this.PatientId <= 0)
            return false;

        for (UserDataModel patient : patients)
        {
            if (patient.PatientId == this.PatientId)
                return true;
        }
        return false;
    }

    /**
     * Проверка на равенство пациентов - проверяется ФИО и дата рождения (в том числе по первым 9 символам)
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        UserDataModel that = (UserDataModel) o;
        // Birth dates also match when either side equals the other cut to nine characters:
        // '1990-05-12T00:00' and '1990-05-12' both cut to '1990-05-1' and compare equal.
        return Objects.equals(Name, that.Name) && Objects.equals(Surname, that.Surname) && Objects.equals(Patronymic, that.Patronymic) &&
                (Objects.equals(Birthdate, that.Birthdate) ||
                Objects.equals(first9(Birthdate), that.Birthdate) ||
                Objects.equals(Birthdate, first9(that.Birthdate)) ||
                Objects.equals(first9(Birthdate), first9(that.Birthdate)));
    }

    private static String first9(String s)
    {
        // Returns null and strings shorter than nine characters unchanged; longer ones are cut,
        // e.g. '2001-11-30' becomes '2001-11-3'.
        return s == null || s.length() < 9 ? s : s.substring(0, 9);
    }

    private void mostSuitable(DBHelper db, UserDataModel patient)
    {}

    /**
     * Only the fields used by equals feed the hash, and only the first nine characters of Birthdate,
     * since equals may accept a birth date that matches only in its first nine characters.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(Name, Surname, Patronymic, first9(Birthdate));
    }

    @Override
    public String toString()
    {
        // Null name parts print as the word null, e.g. a missing patronymic gives 'S N null'; FIO
        // builds the same string.
        return Surname + " " + Name + " " + Patronymic;
    }

    public String toFullString()
    {
        return "UserDataModel{" +
                "PatientId-" + PatientId +
                ", Phone-" + Phone +
                ", Name-" + Name +
                ", Surname-" + Surname +
                ", Patronymic-" + Patronymic +
                ", Birthdate-" + Birthdate +
                ", Gender-" + Gender +
                ", MainPatientCode-" + MainPatientCode +
                ", Role-" + Role +
                ", Clinics-" + Clinics +
                ", IsPhoneConfirmed-" + IsPhoneConfirmed +
                ", IsLastSelected-" + IsLastSelected +
                '}';
    }

    public String FIO()
    {
        return Surname + " " + Name + " " + Patronymic;
    }
}
