/*
 * Shows a modal, untitled dialog that asks for a product SKU for a ticket and returns the typed
 * text through a callback. All the work happens in the constructor: it builds the Dialog on the
 * given context, wires the two buttons and shows it at once, so creating the object is what opens
 * the dialog. Buscar sends the text to the callback and then dismisses; Cancelar dismisses without
 * calling back.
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

public class DialogoBusquedaProductoTicket extends Activity {
    private DialogoBusquedaProductoTicket.FinalizoCuadroDialogoProductoTicket interfaz;
    actvClientesAdapter actvAdapter;
    AutoCompleteTextView actvNroDocumentoCliente;
    TextInputLayout tilCliente;
    TextInputLayout tilNroDocumentoCliente;
    EditText txtCliente;

    String SKUdigitado = "PRO-1803-00005";
    private RESTApi mRESTApi;
    private Retrofit mRestAdapter;

    private Usuario objUsuarioAutenticado;

    public DialogoBusquedaProductoTicket(Context context, final DialogoBusquedaProductoTicket.FinalizoCuadroDialogoProductoTicket actividad) {
        // Stored before the listeners are built, because they read it only when a button is
        // clicked.
        interfaz = actividad;
        final Dialog dialogo = new Dialog(context);
        dialogo.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so back presses and outside touches do nothing, and only the two buttons
        // close the dialog.
        dialogo.setCancelable(false);
        dialogo.setContentView(R.layout.dialogo_busqueda_producto_ticket);

        Button btnBuscar = (Button)dialogo.findViewById(R.id.btnBuscar);
        Button btnCancelar = (Button)dialogo.findViewById(R.id.btnCancelar);
        final EditText skuIngresado = (EditText)dialogo.findViewById(R.id.skuIngresado);

        
        btnBuscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the text exactly as typed, with no trimming or check, so an empty field
                // arrives as an empty string.
                interfaz.ResultadoCuadroDialogoProductoTicket(skuIngresado.getText().toString());

                dialogo.dismiss();

            }
        });

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialogo.dismiss();

            }
        });

        dialogo.show();

    }

    /**---
     Interfaz para devolver el SKU ingresado
     ---**/
    public interface FinalizoCuadroDialogoProductoTicket {
        /**
         * Called only from the Buscar button, before the dialog is dismissed.
         */
        void ResultadoCuadroDialogoProductoTicket(String sku);
    }

}
