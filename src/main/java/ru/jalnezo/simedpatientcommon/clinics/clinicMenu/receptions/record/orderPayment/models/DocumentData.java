/*
 * Agreement document; content is written to doc.html before display.
 */
package ru.jalnezo.simedpatientcommon.clinics.clinicMenu.receptions.record.orderPayment.models;

public class DocumentData {
    public String content;
    public String title;
}
