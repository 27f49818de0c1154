/*
 * Keeps a list of departments in a serializable holder and returns the same reference it was
 * given.
 */
package com.selnenix.shiftapp.model.entities;

import com.selnenix.shiftapp.model.response.ride_info.Department;

import java.io.Serializable;
import java.util.List;

public class ListDepartment implements Serializable {

    private List<Department> departmentList;

    public ListDepartment(List<Department> departmentList) {
        this.departmentList = departmentList;
    }

    public List<Department> getDepartmentList() {
        return departmentList;
    }

}
