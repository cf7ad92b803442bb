/*
 * A fragment that only shows the fragment_pj layout, injected through xUtils, with no behaviour of
 * its own.
 */
package com.valribex.mobile.home;

import com.valribex.mobile.BaseFragment;
import com.valribex.mobile.R;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.fragment_pj)
public class PJFragment extends BaseFragment {

}
