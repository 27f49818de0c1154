package com.selnenix.shiftapp.model.response.find_person;

/**
 * Result of the member lookup: how many members with the asked role match; above zero means the
 * person already exists in that role.
 */
public class FindMemberResponse {
    private int value;

    public int getValue() {
        return value;
    }
}
