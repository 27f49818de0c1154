/*
 * Read-only user tag made of a long id and a name, listed by UserInfo.getTags.
 */
package com.selnenix.shiftapp.model.response.user_info;

public class UserTag {

    private long id;
    private String name;

    //region Public Methods

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    //endregion

}
