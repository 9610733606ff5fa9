/*
 * Phone, confirmation code, and the clinic id and domain they belong to.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

public class CodeConfirmationModel {
    public String phone;
    public String code;
    public int medorgId;
    public String medorgDomain;
}
