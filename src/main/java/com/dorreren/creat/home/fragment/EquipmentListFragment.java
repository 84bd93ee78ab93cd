package com.dorreren.creat.home.fragment;

import com.dorreren.creat.home.base.BaseFragment;

/**
 * The user's devices of every type, on MainActivity.
 */
public class EquipmentListFragment extends BaseFragment {
}
