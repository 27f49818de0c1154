/*
 * Has no fields or methods; Contacts stores an instance as its validationErrors value.
 */
package com.selnenix.shiftapp.model.request.create_person;

public class ValidationErrors {
}
