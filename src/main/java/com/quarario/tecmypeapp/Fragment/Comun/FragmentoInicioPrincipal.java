/*
 * Builds a home screen with four buttons and routes a barcode-scan result to a new-sale screen.
 * onCreateView inflates the layout, IniciarControles binds the buttons to fields, and
 * IniciarEventos then attaches listeners that only show a toast naming the button. Scan results
 * arrive through onActivityResult, which passes them to the base class first and then hands the
 * parsed ZXing result to handleResult.
 */
package com.quarario.tecmypeapp.Fragment.Comun;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.quarario.tecmypeapp.Activities.Ventas.ActivityNuevaVenta;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.quarario.tecmypeapp.R;

public class FragmentoInicioPrincipal extends Fragment {

    Button btnImpresionSticker;
    Button btnProductos;
    Button btnReportes;
    Button btnVentas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fgt_inicio_principal, container, false);

        // Controls must be bound before events; reversing these calls would set listeners on null
        // fields and throw.
        IniciarControles(view);
        IniciarEventos();

        return view;
    }

    private void IniciarControles(View view) {
        btnImpresionSticker = (Button) view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnImpresionSticker);
        btnProductos = (Button) view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnProductos);
        btnReportes = (Button) view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnReportes);
        btnVentas = (Button) view.findViewById(R.id.cmnFragmentoInicioPrincipal_btnVentas);
    }

    private void IniciarEventos() {
        btnImpresionSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Impresión de Stickers", Toast.LENGTH_SHORT).show();
            }
        });

        btnProductos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Productos", Toast.LENGTH_SHORT).show();
            }
        });

        btnReportes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Reportes", Toast.LENGTH_SHORT).show();
            }
        });

        btnVentas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "Ventas", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // parseActivityResult yields null when requestCode is not the scanner's request code, so
        // unrelated results stop here.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        handleResult(scanResult);
    }

    private void handleResult(IntentResult scanResult) {

        // Any non-null result proceeds, even one with null contents after a cancelled scan, which
        // string concatenation prints as "null".
        if (scanResult != null) {
            String codigoEscaneado = scanResult.getContents();
            Toast.makeText(getActivity(), "El codigo escaneado es: " + codigoEscaneado, Toast.LENGTH_SHORT).show();

            // Ir directamente al ACTIVITY
            Intent myIntent = new Intent(getActivity(), ActivityNuevaVenta.class);
            // The scanned code is only displayed; the started intent carries no extras, so
            // ActivityNuevaVenta does not receive it.
            startActivity(myIntent);
        }
    }
}
