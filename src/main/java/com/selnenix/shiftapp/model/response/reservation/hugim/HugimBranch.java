package com.selnenix.shiftapp.model.response.reservation.hugim;

/**
 * A branch or station of a municipality reservation: an activity center, or a pick-up / drop-off
 * station. The id is boxed and may be null.
 */
public class HugimBranch {

    private Integer id;
    private String name;

    public HugimBranch(Integer id, String name) {
        this.id = id;
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
