/*
 * Names a view type that adds nothing beyond the inherited iMvpView methods.
 */
package com.selnenix.shiftapp.view.mvpview;

public interface iEmptyMvpView extends iMvpView{
}
