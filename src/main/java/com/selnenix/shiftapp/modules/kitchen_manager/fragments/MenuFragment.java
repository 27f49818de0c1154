/*
 * Displays the kitchen menu screen by inflating fragment_menu_km and returning it, without binding
 * any views or calling the presenter. The class ties MenuPresenter to the iMenuMvpView contract
 * through BaseFragment.
 */
package com.selnenix.shiftapp.modules.kitchen_manager.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnenix.shiftapp.R;
import com.selnenix.shiftapp.modules.kitchen_manager.mvp_views.iMenuMvpView;
import com.selnenix.shiftapp.modules.kitchen_manager.presenters.MenuPresenter;
import com.selnenix.shiftapp.modules.kitchen_manager.view_models.MenuViewModel;
import com.selnenix.shiftapp.view.fragments.BaseFragment;

public class MenuFragment extends BaseFragment<MenuPresenter> implements iMenuMvpView {

    private MenuViewModel viewModel;

    /**
     * Mandatory Empty constructor for the fragment manager to instantiate, adapter and rotate a fragment
     */
    public MenuFragment() {
    }

    /**
     * The layout is inflated with attachToRoot false, so the fragment manager attaches the
     * returned view to the container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View mView = inflater.inflate(R.layout.fragment_menu_km, container, false);

        return mView;
    }
}
