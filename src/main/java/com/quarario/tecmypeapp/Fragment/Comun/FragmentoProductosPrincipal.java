/*
 * Shows the products screen by inflating its layout, with no controls bound or listeners set.
 */
package com.quarario.tecmypeapp.Fragment.Comun;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarario.tecmypeapp.R;

public class FragmentoProductosPrincipal extends Fragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fgt_productos_principal, container, false);

        return view;
    }


}
