package ru.jalnezo.simedpatientcommon.clinics.clinicServices;

import java.util.List;

/**
 * Запрос для получения списка врачей по услуге
 */
public class GetAllMedicForServiceRequest {
    /**
     * AsyncDoctorForServicesHTTPLoader sends this as its POST body. services holds service ids.
     */
    public int medorgId;
    public int branchId;
    public int doctId;
    public int receptionKind;
    public List<Integer> services;
}
