/*
 * Represents a doctor with the services they offer and a flag for booking without a set time. One
 * copy method gives an empty service list and the other deep-copies each ServiceModel. Equality
 * covers id, name, flag and the service list, whose element comparison relies on
 * ServiceModel.equals.
 */
package ru.jalnezo.simedpatientcommon.core.entities;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DoctorModel {
    /**
     * Non-static inner wrapper around a list of doctors, so creating one needs an enclosing
     * DoctorModel instance.
     */
    public class DoctorModelList {
        public List<DoctorModel> DoctorModel;
    }

    public boolean recordWithoutTime = false;
    public List<ServiceModel> service;
    public int id;
    public String name;

    public DoctorModel() {
    }

    public DoctorModel(int id, String name, boolean recordWithoutTime) {
        this.id = id;
        this.name = name;
        this.recordWithoutTime = recordWithoutTime;
    }

    public DoctorModel cloneNoService(){
        DoctorModel doctorModel = new DoctorModel(this.id, this.name, this.recordWithoutTime);
        doctorModel.service = new ArrayList<>();
        return doctorModel;
    }

    /**
     * A null service list on the source becomes an empty list in the copy.
     */
    public DoctorModel clone(){
        DoctorModel doctorModel = new DoctorModel(this.id, this.name, this.recordWithoutTime);
        doctorModel.service = new ArrayList<>();
        if (this.service != null) {
            for (ServiceModel item : this.service) {
                doctorModel.service.add(item.clone());
            }
        }
        return doctorModel;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DoctorModel that = (DoctorModel) o;
        return id == that.id && recordWithoutTime == that.recordWithoutTime && Objects.equals(name, that.name) && Objects.equals(service, that.service);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, recordWithoutTime, service);
    }
}
