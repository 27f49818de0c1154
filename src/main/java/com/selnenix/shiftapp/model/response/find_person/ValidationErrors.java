/*
 * Declares an empty type with no fields or methods.
 */
package com.selnenix.shiftapp.model.response.find_person;

public class ValidationErrors {
}
