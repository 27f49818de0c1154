package com.selnenix.shiftapp.utils;

import com.selnenix.shiftapp.model.request.create_person.FindPersonObject;
import com.selnenix.shiftapp.model.response.ride_details.ShortPerson;

/* CreatePersonHelper
 *
 * iCreatePersonHelper is an interface responsible for transferring the details of the user prepared to create the object
 * ShortPerson.
 *
*/
public interface iCreatePersonHelper {
    /**
     * createPerson(FindPersonObject findPersonObject)
     * <p>
     * Purpose: Passes the details of the user to create a new object.
     *
     * @param  findPersonObject
     * @return Nothing.
     */
    void createPerson(FindPersonObject findPersonObject);

    /**
     *  getContact()
     * <p>
     * Purpose: Returns the user's contact detail.
     *
     * @return  String : contact
     */
    String getContact();

    /**
     *  getName()
     * <p>
     * Purpose: Returns the user's name.
     *
     * @return  String : name
     */
    String getName();

    /**
     *  getCreatedPerson()
     * <p>
     * Purpose: Returns the user details that have been created.
     *
     * @return  ShortPerson : shortPerson
     */
    ShortPerson getCreatedPerson();
}
