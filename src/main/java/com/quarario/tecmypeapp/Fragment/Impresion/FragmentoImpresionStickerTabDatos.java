/*
 * Builds the print-data tab: two MaterialSpinners with fixed lists of size choices, a finish
 * button the host can fetch, and a Retrofit client for RESTApi with a Gson converter. The spinners
 * live in static fields so that other classes can read the current choices through static methods
 * without holding an instance. Those reads therefore reflect the view created most recently, and
 * they need onCreateView to have run at least once first. The authenticated user is also read when
 * the view is created.
 */
package com.quarario.tecmypeapp.Fragment.Impresion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.quarario.tecmypeapp.AutocompleteAdapter.actvClientesAdapter;
import com.quarario.tecmypeapp.BE.Comun.Usuario;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Utilities.Autenticacion;
import com.quarario.tecmypeapp.Utilities.RESTApi;

import fr.ganfra.materialspinner.MaterialSpinner;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentoImpresionStickerTabDatos extends Fragment {
    private Usuario objUsuarioAutenticado;
    actvClientesAdapter actvAdapter;
    /**
     * Static, so each new instance's onCreateView replaces the spinner that the static getters
     * read.
     */
    static MaterialSpinner spnNombreProducto;
    static MaterialSpinner spnPrecioProducto;
    Button btnFinalizarVenta;
    // webservice
    private Retrofit mRestAdapter;
    private RESTApi mRESTApi;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_actvimpresionsticker_impresionsticker_tabdatos, container, false);

        objUsuarioAutenticado = Autenticacion.getUsuarioAutenticado(getActivity());
        IniciarControles(view);
        IniciarEventos();

        return view;
    }

    private void IniciarControles(View view) {
        spnNombreProducto = (MaterialSpinner) view.findViewById(R.id.fragmentimpresionsticker_tabDatos_spnTipoDocumento1);
        spnPrecioProducto = (MaterialSpinner) view.findViewById(R.id.fragmentimpresionsticker_tabDatos_spnTipoDocumento3);

        String[] ItemsNombreProducto = {
                "Nombre del Producto",
                "Tamaño 01",
                "Tamaño 02"
        };
        // The adapter holds three entries, and the spinner shows them in array order.
        ArrayAdapter<String> adapterNombreProducto = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ItemsNombreProducto);
        adapterNombreProducto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnNombreProducto.setAdapter(adapterNombreProducto);

        String[] ItemsPrecioProducto = {
                "Precio",
                "Tamaño 01",
                "Tamaño 02",
                "Tamaño 03",
                "Tamaño 04"
        };
        ArrayAdapter<String> adapterPrecioProducto = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ItemsPrecioProducto);
        adapterPrecioProducto.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnPrecioProducto.setAdapter(adapterPrecioProducto);

        btnFinalizarVenta = (Button) view.findViewById(R.id.fragmentimpresionsticker_tabDatos_btnFinalizarVenta);

        // webservice
        String BaseUrl = "https://tienda.example/app/tm_webservice/public/";
        // The client is built once per view creation, and create then produces the RESTApi
        // implementation from the interface's annotations.
        mRestAdapter = new Retrofit.Builder()
                .baseUrl(BaseUrl)
                .addConverterFactory(GsonConverterFactory.create()).build();
        mRESTApi = mRestAdapter.create(RESTApi.class);
    }

    private void IniciarEventos() {

    }

    public static String TamañoNombreProducto(){
        // Throws a NullPointerException if onCreateView has never run, or if the spinner reports
        // no selected item.
        return spnNombreProducto.getSelectedItem().toString();
    }

    public static String TamañoPrecioProducto(){
        return spnPrecioProducto.getSelectedItem().toString();
    }

    /**
     * Returns null until onCreateView has set the field.
     */
    public Button ObtenerBotonGuardarVenta(){
        return btnFinalizarVenta;
    }
}
