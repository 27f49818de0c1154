/*
 * Names a view type that adds no methods to the inherited iMvpView contract.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iMaintenanceMvpView extends iMvpView{
}
