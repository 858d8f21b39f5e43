/*
 * Hosts the home screen: inflates the activity layout and puts FragmentoInicioPrincipal3 into its
 * container.
 */
package com.quarario.tecmypeapp.Activities.Comun;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.quarario.tecmypeapp.Fragment.Comun.FragmentoInicioPrincipal3;
import com.quarario.tecmypeapp.R;

/**
 * The launcher: shows the home screen.
 */
public class ActivityPrincipal extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_principal);
        // First creation only; after recreation the fragment manager restores the fragment already
        // in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.actvPrincipal_contenedorPrincipal, new FragmentoInicioPrincipal3()).commit();
        }
    }
}
