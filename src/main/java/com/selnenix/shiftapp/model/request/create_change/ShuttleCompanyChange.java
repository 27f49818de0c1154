/*
 * Describes a change of shuttle company, driver or car, built from a base change plus a shuttle
 * company id. The four Boolean flags are boxed and stay null until their setters run, and driverId
 * and carId also start null until set. It reports the kind ShuttleCompanyChange.
 */
package com.selnenix.shiftapp.model.request.create_change;

import com.selnenix.shiftapp.general.Common;

import javax.annotation.Nullable;

public class ShuttleCompanyChange extends BaseCreateChange {

    /**
     * None of the four flags has a getter; each is written only through its own setter.
     */
    private Boolean allowSubceedCarTypeCapacity;
    private Boolean updateShuttleCompany;
    private Boolean updateDriver;
    private Boolean updateCar;
    @Nullable
    private Long driverId;
    @Nullable
    private Long carId;
    @Nullable
    private Long shuttleCompanyId;


    public void setDriverId(@Nullable Long driverId) {
        this.driverId = driverId;
    }

    public void setCarId(@Nullable Long carId) {
        this.carId = carId;
    }

    @Nullable
    public Long getShuttleCompanyId() {
        return shuttleCompanyId;
    }

    @Nullable
    public Long getCarId() {
        return carId;
    }

    public void setUpdateShuttleCompany(Boolean updateShuttleCompany) {
        this.updateShuttleCompany = updateShuttleCompany;
    }

    public void setUpdateDriver(Boolean updateDriver) {
        this.updateDriver = updateDriver;
    }

    public void setUpdateCar(Boolean updateCar) {
        this.updateCar = updateCar;
    }


    public void setAllowSubceedCarTypeCapacity(Boolean allowSubceedCarTypeCapacity) {
        this.allowSubceedCarTypeCapacity = allowSubceedCarTypeCapacity;
    }



    /**
     * Only the shuttle company id comes from the arguments. The driver, the car and all four flags
     * are left null.
     */
    public ShuttleCompanyChange(BaseCreateChange baseCreateChange, @Nullable Long shuttleCompanyId) {
        super(baseCreateChange.getType(), baseCreateChange.getDateFrom(), baseCreateChange.getDateTo(), baseCreateChange.getDays(), baseCreateChange.getComment());
        this.shuttleCompanyId = shuttleCompanyId;
    }




    @Override
    public Common.ManagerChangeType getManagerChangeType() {
        return Common.ManagerChangeType.ShuttleCompanyChange;
    }
}
