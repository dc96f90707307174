/*
 * A fragment that receives the result of a service call through serviceResponse.
 */
package com.welrevex.icatalog;

import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment {

    public abstract void serviceResponse(Object object);
}
