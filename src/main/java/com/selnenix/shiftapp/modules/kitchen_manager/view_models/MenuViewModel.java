/*
 * Declares an empty class with no fields or methods.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.view_models;

public class MenuViewModel {
}
