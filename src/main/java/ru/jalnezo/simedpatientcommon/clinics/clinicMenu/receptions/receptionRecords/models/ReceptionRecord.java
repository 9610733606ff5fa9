/*
 * Holds one reception record as a flat set of public fields: where it takes place and with whom,
 * its timing and conference links, the linked document and its sums, the ordered services, and the
 * attached review, order and medical data. No field is checked or derived, and each is read and
 * written directly. Primitive fields read 0 or false when no value was given, while the boxed ones
 * stay null, so readers must null-check the boxed ones before unboxing. toString prints the fields
 * for logging.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.receptionRecords.models;

import java.util.List;

import ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.models.Order;
import ru.jalnezo.simedpatientcommon.core.entities.reception.ReceptionDocumentEntity;

public class ReceptionRecord {

    public int medorgId;
    public String medorgName;
    public int branchId;
    public String branchName;
    public String branchAddress;
    public int workerId;
    public String workerName;
    public int doctorId;
    public String doctorName;
    public int internetRecordType;
    public int internetRecordState;
    public String date;
    public String time;
    public String timeString;
    /**
     * Boxed, so it stays null when unset, and unboxing it into an int then throws
     * NullPointerException.
     */
    public Integer duration;
    public String conferenceUrl;
    public String conferenceUrlDirect;
    public String conferenceType;
    public boolean paymentStatus;
    public boolean remote;

    /* сведения о документе*/
    public String documentName;
    /**
     * The document fields are boxed and start null, so a record without a document can be told
     * apart from one with a zero number or sum.
     */
    public Integer documentType;
    public Integer documentNumber;
    public Integer docId;
    public Double documentSum;
    public Double documentSumDiscount;
    public Double documentPaySum;
    public Boolean hazMedicalData;
    public Integer medicalDataCount;

    /* User interaction */
    public Review review;
    public Order order;
    public boolean processOfCancellation;

    public String internetEntryGUID;
    public List<ServiceContextRow> services;

    /**
     * Unlike documentSum and documentSumDiscount, these are primitives and read 0.0 when never
     * set, so a zero here does not show whether a value was supplied.
     */
    public double sum;
    public double sumDiscount;
    public Integer recRecId;
    public Integer internetEntryId;
    /**
     * medicalData holds the entities themselves, while medicalDataCount and hazMedicalData are
     * separate fields that nothing here keeps in step with the list.
     */
    public List<ReceptionDocumentEntity> medicalData;

    /**
     * Lists every field in an order that differs from the declarations; strings are wrapped in
     * single quotes, so a null string prints as 'null', and lists print through their elements'
     * own toString.
     */
    @Override
    public String toString() {
        return "ReceptionRecord{" +
                "medorgId=" + medorgId +
                ", medorgName='" + medorgName + '\'' +
                ", branchId=" + branchId +
                ", branchName='" + branchName + '\'' +
                ", branchAddress='" + branchAddress + '\'' +
                ", workerId=" + workerId +
                ", workerName='" + workerName + '\'' +
                ", doctorId=" + doctorId +
                ", doctorName='" + doctorName + '\'' +
                ", internetRecordType=" + internetRecordType +
                ", internetRecordState=" + internetRecordState +
                ", date='" + date + '\'' +
                ", time='" + time + '\'' +
                ", timeString='" + timeString + '\'' +
                ", duration=" + duration +
                ", conferenceUrl='" + conferenceUrl + '\'' +
                ", conferenceUrlDirect='" + conferenceUrlDirect + '\'' +
                ", conferenceType='" + conferenceType + '\'' +
                ", paymentStatus=" + paymentStatus +
                ", remote=" + remote +
                ", documentName='" + documentName + '\'' +
                ", documentType=" + documentType +
                ", documentNumber=" + documentNumber +
                ", docId=" + docId +
                ", documentSum=" + documentSum +
                ", documentSumDiscount=" + documentSumDiscount +
                ", documentPaySum=" + documentPaySum +
                ", hazMedicalData=" + hazMedicalData +
                ", medicalDataCount=" + medicalDataCount +
                ", internetEntryGUID='" + internetEntryGUID + '\'' +
                ", recRecId=" + recRecId +
                ", internetEntryId=" + internetEntryId +
                ", sum=" + sum +
                ", sumDiscount=" + sumDiscount +
                ", services=" + services +
                ", review=" + review +
                ", order=" + order +
                ", processOfCancellation=" + processOfCancellation +
                ", medicalData=" + medicalData +
                '}';
    }
}
