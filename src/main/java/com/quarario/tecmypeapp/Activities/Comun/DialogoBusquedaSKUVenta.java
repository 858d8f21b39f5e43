/*
 * Shows a modal, untitled dialog for entering a SKU during a sale and returns the typed text
 * through a FinalizoCuadroDialogoVenta callback. Constructing the object builds the Dialog on the
 * given context, wires its buttons and shows it, so no further call is needed. Accept hands the
 * text to the callback and then dismisses; cancel dismisses without calling back.
 */
package com.quarario.tecmypeapp.Activities.Comun;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.view.Window;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import com.quarario.tecmypeapp.AutocompleteAdapter.actvClientesAdapter;
import com.quarario.tecmypeapp.BE.Comun.Usuario;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Utilities.RESTApi;

import retrofit2.Retrofit;

public class DialogoBusquedaSKUVenta extends Activity {
    private FinalizoCuadroDialogoVenta interfaz;
    actvClientesAdapter actvAdapter;
    AutoCompleteTextView actvNroDocumentoCliente;
    TextInputLayout tilCliente;
    TextInputLayout tilNroDocumentoCliente;
    EditText txtCliente;

    String SKUdigitado = "PRO-1803-00005";
    private RESTApi mRESTApi;
    private Retrofit mRestAdapter;

    private Usuario objUsuarioAutenticado;

    public DialogoBusquedaSKUVenta(Context context, final DialogoBusquedaSKUVenta.FinalizoCuadroDialogoVenta actividad) {
        // Kept in a field so the accept listener can reach it when clicked.
        interfaz = actividad;
        final Dialog dialogo = new Dialog(context);

        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches are ignored, and the two buttons are
        // the only way out.
        dialogo.setCancelable(false);
        dialogo.setContentView(R.layout.dialogo_busqueda_sku_venta);

        Button aceptar_venta = (Button)dialogo.findViewById(R.id.btnaceptar_venta);
        Button cancelar_venta = (Button)dialogo.findViewById(R.id.btncancelar_venta);
        final EditText skuingresado_venta = (EditText)dialogo.findViewById(R.id.skuingresado_venta);

        //aceptar
        aceptar_venta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text goes out unchanged, so an empty field yields an empty string. The
                // callback runs before the dialog closes.
                interfaz.ResultadoCuadroDialogoVenta(skuingresado_venta.getText().toString());

                dialogo.dismiss();

            }
        });

        //cancelar
        cancelar_venta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogo.dismiss();

            }
        });

        dialogo.show();
    }

    /**---
     interfaz de comunicación para resultado del dialogo
     ---**/
    public interface FinalizoCuadroDialogoVenta {
        /**
         * Called only from the accept button, with the field's text.
         */
        void ResultadoCuadroDialogoVenta(String sku);
    }

}
