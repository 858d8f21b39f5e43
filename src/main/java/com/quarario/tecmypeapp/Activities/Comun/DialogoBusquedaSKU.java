/*
 * Asks for a SKU inside a DialogFragment and returns the typed text through a
 * FinalizoCuadroDialogo callback. Callers create it with getInstance, which stores the callback in
 * a field and, when the callback is a Fragment, also records it as the target fragment. The field
 * does not survive recreation, so onCreate takes the callback back from the target fragment when
 * the field is empty. onCreateView inflates the layout and wires the buttons: accept sends the
 * text and dismisses, and cancel only dismisses.
 */
package com.quarario.tecmypeapp.Activities.Comun;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.quarario.tecmypeapp.AutocompleteAdapter.actvClientesAdapter;
import com.quarario.tecmypeapp.BE.Comun.Usuario;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Utilities.RESTApi;

import retrofit2.Retrofit;

public class DialogoBusquedaSKU extends DialogFragment {

    private FinalizoCuadroDialogo interfaz;

    /**
     * Attaches the callback after construction, leaving the fragment's implicit no-argument
     * constructor in place. A fragment callback is also kept as the target fragment, so that the
     * fragment recreated after a rotation or a restored process finds it again.
     */
    public static DialogoBusquedaSKU getInstance(FinalizoCuadroDialogo interfaz){
        DialogoBusquedaSKU Dsku = new DialogoBusquedaSKU();
        Dsku.setInterfaz(interfaz);
        // Only Fragment callbacks are recorded this way. A callback of any other kind lives solely
        // in the field and must be set again with setInterfaz if the fragment is recreated.
        if (interfaz instanceof Fragment) {
            Dsku.setTargetFragment((Fragment) interfaz, 0);
        }
        return Dsku;
    }
    actvClientesAdapter actvAdapter;
    AutoCompleteTextView actvNroDocumentoCliente;
    TextInputLayout tilCliente;
    TextInputLayout tilNroDocumentoCliente;
    EditText txtCliente;

    String SKUdigitado = "PRO-1803-00005";
    private RESTApi mRESTApi;
    private Retrofit mRestAdapter;

    private Usuario objUsuarioAutenticado;


    /**---
     interfaz de comunicación para resultado del dialogo
     ---**/
    public interface FinalizoCuadroDialogo {
        void ResultadoCuadroDialogo(String sku);
    }

    /**
     * Replaces any earlier callback, so the one set last is the one the accept button calls.
     */
    public void setInterfaz(FinalizoCuadroDialogo interfaz) {
        this.interfaz = interfaz;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checks the field first, so a callback already given through getInstance or setInterfaz
        // wins over the target fragment. The instanceof test is also false when no target fragment
        // is set, which leaves the field unchanged.
        if (interfaz == null && getTargetFragment() instanceof FinalizoCuadroDialogo) {
            interfaz = (FinalizoCuadroDialogo) getTargetFragment();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is not attached to the container here, because the DialogFragment adds the
        // returned view to its own dialog.
        View v = inflater.inflate(R.layout.dialogo_busqueda_sku, container, false);
        Button aceptar = (Button) v.findViewById(R.id.btnaceptar);
        Button cancelar = (Button) v.findViewById(R.id.btncancelar);
        final EditText skuingresado = (EditText) v.findViewById(R.id.skuingresado);
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the raw text, which may be empty, before dismissing. By this point
                // interfaz must have been set by getInstance, setInterfaz or onCreate.
                interfaz.ResultadoCuadroDialogo(skuingresado.getText().toString());
                dismiss();
            }
        });
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;
    }
}
