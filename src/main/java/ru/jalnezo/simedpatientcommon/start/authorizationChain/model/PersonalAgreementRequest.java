/*
 * Plain data holder for a personal-agreement request: clinic id plus the person's sex, full name
 * and birth date.
 */
package ru.jalnezo.simedpatientcommon.start.authorizationChain.model;

public class PersonalAgreementRequest {
    public int medorgId;
    public String sex;
    public String surname;
    public String name;
    public String patronimic;
    public String bornDate;
}
