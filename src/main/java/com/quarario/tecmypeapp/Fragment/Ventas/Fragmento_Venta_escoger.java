package com.quarario.tecmypeapp.Fragment.Ventas;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.quarario.tecmypeapp.R;

/**
 * Asks how to pick the product: tipo 1 scans its QR, tipo 2 hands the typed SKU on. Cancel hands
 * nothing on. Create it through getInstance so the callback is set before a button is tapped.
 */
public class Fragmento_Venta_escoger extends DialogFragment {

    private FinalizoCuadroDialogo interfaz;

    public static Fragmento_Venta_escoger getInstance(FinalizoCuadroDialogo interfaz) {
        Fragmento_Venta_escoger escoger = new Fragmento_Venta_escoger();
        escoger.interfaz = interfaz;
        return escoger;
    }

    public interface FinalizoCuadroDialogo {
        void ResultadoCuadroDialogo(String skudigitado, int tipo);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after a rotation or a restored process, it has lost its callback: it closes,
        // and the home button opens it again.
        if (interfaz == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fgt_venta_escoger, container, false);
        Button escanearQR = (Button) v.findViewById(R.id.ventaEscoger_btnEscanearQR);
        Button aceptar = (Button) v.findViewById(R.id.ventaEscoger_btnAceptar);
        Button cancelar = (Button) v.findViewById(R.id.ventaEscoger_btnCancelar);
        final EditText skuingresado = (EditText) v.findViewById(R.id.ventaEscoger_txtSku);
        escanearQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                interfaz.ResultadoCuadroDialogo(null, 1);
            }
        });
        aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                interfaz.ResultadoCuadroDialogo(skuingresado.getText().toString(), 2);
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
