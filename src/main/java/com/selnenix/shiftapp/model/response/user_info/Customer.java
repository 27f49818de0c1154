package com.selnenix.shiftapp.model.response.user_info;

import java.util.List;

/**
 * A customer the user belongs to, with the roles the user has there. Two customers are equal when
 * their ids are, so a list can merge the same customer coming from member and parent info.
 */
public class Customer {

    //region Fields

    private int customerId;
    private String customerName;
    private List<Role> roles;

    //endregion

    //region Public Methods

    public int getCustomerId() {
        return customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public List<Role> getRoles() {
        return roles;
    }

    public void setRoles(List<Role> roles) {
        this.roles = roles;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Customer)) {
            return false;
        }
        return customerId == ((Customer) o).customerId;
    }

    @Override
    public int hashCode() {
        return customerId;
    }

    /**
     * Spinner adapters show the customer by its name.
     */
    @Override
    public String toString() {
        return customerName;
    }

    //endregion
}
