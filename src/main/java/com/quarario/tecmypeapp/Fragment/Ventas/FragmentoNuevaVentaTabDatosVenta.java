/*
 * Builds the sale-data tab of the new-sale form: it inflates the layout, fills the spinners with
 * fixed choices, and wires listeners that show or hide the card and transaction fields by payment
 * method, open a date picker, and look up a client name from the chosen document number.
 * onCreateView must run first, since it reads the authenticated user and creates every view
 * reference and the Retrofit service that the listeners and getters use. Other code reads the
 * entered values back through the Obtener getters, which return each widget's current text or
 * selection as a string. It can also take the save button and client widgets to attach its own
 * behaviour.
 */
package com.quarario.tecmypeapp.Fragment.Ventas;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quarario.tecmypeapp.AutocompleteAdapter.actvClientesAdapter;
import com.quarario.tecmypeapp.AutocompleteAdapter.actvProductoVariableAdapter;
import com.quarario.tecmypeapp.BE.Comun.Cliente;
import com.quarario.tecmypeapp.BE.Comun.Usuario;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Utilities.Autenticacion;
import com.quarario.tecmypeapp.Utilities.Fecha;
import com.quarario.tecmypeapp.Utilities.RESTApi;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FragmentoNuevaVentaTabDatosVenta extends Fragment
{
    LinearLayout formadePago;
    ImageView imgTarjeta;
    TextInputLayout tilCantidadImpresiones, tilNroDocumentoCliente, tilCliente, tilFormaPago, tilNroTransaccion, tilTarjeta, tilNroDocumento, tilTarjerasCliente;
    MaterialSpinner spnTipoDocumento, spnFormaPago;
    /**
     * Static so the static ObtenerCantidadImpresiones can read it without an instance; it holds
     * the spinner of whichever instance last ran IniciarControles, and it is null before any has,
     * so that getter would throw NullPointerException.
     */
    static MaterialSpinner spnCantidadImpresiones;
    public MaterialSpinner spnTarjeta;
    AutoCompleteTextView actvNroDocumentoCliente, actvTarjetasCliente;
    AppCompatEditText txtFecha,txtFormaPago, txtNroDocumento;
    EditText txtCliente, txtNroTransaccion;
    Button btnFinalizarVenta;
    TextInputLayout tilFecha;
    actvClientesAdapter actvAdapter;
    actvProductoVariableAdapter AdapterTarjetasCliente;
    static ArrayList Tarjetas;
    private Retrofit mRestAdapter;
    private RESTApi mRESTApi;
    private Usuario objUsuarioAutenticado;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        //Inflando el layout en el fragmento.
        View view = inflater.inflate(R.layout.fgt_actvnuevaventa_nuevaventa_tabdatos, container, false);
        // Read once per view creation; the client lookup later sends this user's company document
        // with every query.
        objUsuarioAutenticado = Autenticacion.getUsuarioAutenticado(getActivity());
        //Instancias a controles del Formulario.
        IniciarControles(view);
        IniciarEventos();
        return view;
    }

    /**
     * Binds every widget from the inflated view, loads the fixed spinner choices and builds the
     * REST service; it must run before IniciarEventos, which attaches listeners to the references
     * set here.
     */
    private void IniciarControles(View view)
    {
        //SELECCIONAR CLIENTES
        tilNroDocumentoCliente = (TextInputLayout)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilNroDocumentoCliente);
        actvNroDocumentoCliente = (AutoCompleteTextView)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_actvNroDocumentoCliente);
        // This adapter supplies the dropdown suggestions for the document number field; picking an
        // entry fires the lookup set up in IniciarEventos.
        actvAdapter = new actvClientesAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line);
        actvNroDocumentoCliente.setAdapter(actvAdapter);

        tilNroTransaccion = (TextInputLayout)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilNroTransaccion);
        txtNroTransaccion = (EditText)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_txtNroTransaccion);

        //INGRESAR CLIENTE
        tilCliente = (TextInputLayout)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilCliente);
        txtCliente = (EditText)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_txtCliente);
        txtCliente.setFilters(new InputFilter[]
                {
                        new InputFilter()
                        {
                            // Accepts an inserted chunk only if it is empty (a deletion) or made
                            // entirely of ASCII letters and spaces; otherwise the whole chunk is
                            // dropped, so pasting "Ana 2" inserts nothing rather than "Ana ".
                            public CharSequence filter(CharSequence cs, int start, int end, Spanned spanned, int dStart, int dEnd)
                            {
                                if (cs.equals("") || cs.toString().matches("[a-zA-Z ]+")) {return cs;}
                                return "";
                            }
                        }
                });

        tilFecha = (TextInputLayout)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilFecha);
        txtFecha = (AppCompatEditText)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_txtFecha);
        Fecha fechaActual = new Fecha();
        // The date click handler splits this text on '/' and parses day, month and year from parts
        // 0, 1 and 2, so the initial value must use the dd/mm/yyyy layout or opening the picker
        // throws.
        txtFecha.setText(fechaActual.GetStrFecha());

        txtFecha = (AppCompatEditText)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_txtFecha);
        spnTipoDocumento = (MaterialSpinner) view.findViewById(R.id.fragmentNuevaVenta_tabDatos_spnTipoDocumento);
        spnFormaPago = (MaterialSpinner)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_spnFormaPago);
        spnCantidadImpresiones = (MaterialSpinner)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_spnCantidadImpresiones);

        // These display strings are also the values ObtenerTipoDocumento returns, so changing the
        // text here changes what callers receive.
        String[] ItemsTipoDocumento = new String[]{"Venta Directa", "Boleta", "Factura", "Ticket"};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,ItemsTipoDocumento);
        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        spnTipoDocumento.setAdapter(adapter);

        String[] ItemsCantidadImpresiones = new String[]{"1 copia", "2 copias", "3 copias", "4 copias"};
        ArrayAdapter<String> adapterCantidadImpresiones = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,ItemsCantidadImpresiones);
        adapterCantidadImpresiones.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        spnCantidadImpresiones.setAdapter(adapterCantidadImpresiones);

        // IniciarEventos compares the selected item against these exact strings to decide which
        // card and transaction fields show, so the two places must stay in step.
        String[] ItemsFormaPago = new String[]{"Efectivo", "Tarjeta de Debito", "Tarjeta de Credito", "Transferencia", "Deposito"};
        ArrayAdapter<String> adapterFormaPago = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,ItemsFormaPago);
        adapterFormaPago.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnFormaPago.setAdapter(adapterFormaPago);


        tilTarjerasCliente = (TextInputLayout)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilTarjerasCliente);
        actvTarjetasCliente = (AutoCompleteTextView)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_actvTarjetasCliente);
        AdapterTarjetasCliente = new actvProductoVariableAdapter(getActivity(), android.R.layout.simple_dropdown_item_1line);
        actvTarjetasCliente.setAdapter(AdapterTarjetasCliente);


        tilNroDocumento = (TextInputLayout)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilNroDocumento);
        txtNroDocumento = (AppCompatEditText)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_txtNroDocumento);
        tilFormaPago = (TextInputLayout)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilFormaPago);
        tilCantidadImpresiones = (TextInputLayout)view.findViewById(R.id.fragmentNuevaVenta_tabDatos_tilCantidadImpresiones);

        btnFinalizarVenta = (Button) view.findViewById(R.id.fragmentNuevaVenta_tabDatos_btnFinalizarVenta);


        // Gson turns the JSON responses into Cliente lists; mRESTApi is the typed proxy that the
        // client lookup calls.
        mRestAdapter = new Retrofit.Builder().baseUrl("https://service.example/app/tm_webservice/public/").addConverterFactory(GsonConverterFactory.create()).build();
        mRESTApi = mRestAdapter.create(RESTApi.class);

    }

    private void IniciarEventos()
    {
        spnFormaPago.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Card payments show both the card field and the transaction number, transfers and
            // deposits show only the transaction number, and cash or any other item hides both; it
            // runs on each selection, so the fields follow the current choice.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
               if (spnFormaPago.getSelectedItem() == "Tarjeta de Debito" ||
                        spnFormaPago.getSelectedItem() == "Tarjeta de Credito")
               {
                   tilTarjerasCliente.setVisibility(View.VISIBLE);
                   actvTarjetasCliente.setVisibility(View.VISIBLE);
                   tilNroTransaccion.setVisibility(View.VISIBLE);
                   txtNroTransaccion.setVisibility(View.VISIBLE);
               }
               else if(spnFormaPago.getSelectedItem() == "Transferencia" ||
                       spnFormaPago.getSelectedItem() == "Deposito")
               {
                   tilTarjerasCliente.setVisibility(View.GONE);
                   actvTarjetasCliente.setVisibility(View.GONE);
                   tilNroTransaccion.setVisibility(View.VISIBLE);
                   txtNroTransaccion.setVisibility(View.VISIBLE);
               }
               else
               {
                   tilTarjerasCliente.setVisibility(View.GONE);
                   actvTarjetasCliente.setVisibility(View.GONE);
                   tilNroTransaccion.setVisibility(View.GONE);
                   txtNroTransaccion.setVisibility(View.GONE);
               }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });

        // Opens a date picker seeded from the field's current dd/mm/yyyy text and writes the
        // chosen date back in the same layout.
        txtFecha.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // obtener la fecha del AppCompatEditText
                String fechaIngresada = txtFecha.getText().toString();
                // The arguments after the listener are the year, the zero-based month (parsed
                // month minus 1) and the day, all taken from the field; text with fewer than three
                // '/' parts or non-numeric parts throws before the dialog opens.
                DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener()
                {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
                    {
                        // +1 por que enero es 0
                        int month = monthOfYear + 1;
                        // The picker's months are zero-based, so the 1 is added back before
                        // padding: monthOfYear 2 becomes 3 and then "03", while 11 becomes "12".
                        String strMonth;
                        if (month < 10) {strMonth = "0" + month;} else {strMonth="" + month;}
                        // con formato dd/mm/yyyy
                        String s = "";
                        // The day is padded the same way, so 7 becomes "07" and 15 stays "15".
                        if(dayOfMonth < 10){s = "0" + dayOfMonth;} else { s = "" + dayOfMonth;}
                        // actualizar la fecha editText
                        txtFecha.setText(s + "/" + strMonth + "/" + year);
                    }
                },Integer.parseInt(fechaIngresada.split("/")[2]),// la fecha ingresada tiene formato dd/mm/yyyy
                        Integer.parseInt(fechaIngresada.split("/")[1]) -1,
                        Integer.parseInt(fechaIngresada.split("/")[0]));
                // Dates after the current moment cannot be picked.
                dpd.getDatePicker().setMaxDate(new Date().getTime());
                dpd.show();
            }
        });



        //SELECCIONAR CLIENTE ##############################################################################################
        actvNroDocumentoCliente.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {

                // Queries clients by the text now in the field, which after the click is the
                // chosen suggestion, limited to the authenticated user's company document.
                Call<List<Cliente>> call_listarClientesPorEmpresa = mRESTApi.ListarClientesPorTextodocYEmpresa(
                        actvNroDocumentoCliente.getText().toString(),
                        objUsuarioAutenticado.getUsu_docempresa());

                // enqueue runs the request asynchronously; Retrofit on Android delivers these
                // callbacks on the main thread, so they can update views directly.
                call_listarClientesPorEmpresa.enqueue(new Callback<List<Cliente>>() {
                    @Override
                    public void onResponse(Call<List<Cliente>> call, Response<List<Cliente>> response) {

                        // A null or empty body leaves txtCliente unchanged, so any name already in
                        // it stays.
                        if (response.body() != null && response.body().size() > 0) {
                            //Mostrando el nombre del primer cliente encontrado
                            ArrayList terms = new ArrayList();
                            String term = "";

                            // The loop exits on its first pass, so when several clients match only
                            // the first one's name is taken.
                            for (int f = 0; f < response.body().size(); f++) {
                                term = response.body().get(f).getCli_nombre();

                                break;
                            }

                            txtCliente.setText(term);
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Cliente>> call, Throwable t)
                    {
                        // Network or conversion failures show the exception message in a short
                        // toast and leave the name field as it is.
                        Toast.makeText(getActivity(), t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        actvNroDocumentoCliente.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the document number removes any error shown on the client name field;
                // other edits leave that error in place.
                if(String.valueOf(s).compareTo("") == 0)
                {
                    txtCliente.setError(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Returns the label, such as "2 copias", rather than a number, so callers must parse it if
     * they need the count.
     */
    public static String ObtenerCantidadImpresiones()
    {
        return spnCantidadImpresiones.getSelectedItem().toString() ;
    }

    public String ObtenerNroDocumentoCliente()
    {
        return actvNroDocumentoCliente.getText().toString();
    }

    public String ObtenerCliente()
    {
        return txtCliente.getText().toString();
    }

    public String ObtenerFecha()
    {
        return txtFecha.getText().toString();
    }

    public String ObtenerTipoDocumento()
    {
        return spnTipoDocumento.getSelectedItem().toString();
    }

    public String ObtenerFormaPago()
    {
        return spnFormaPago.getSelectedItem().toString();
    }

    public String ObtenerNroDocumento()
    {
        return txtNroDocumento.getText().toString();
    }

    public String ObtenerTarjeta()
    {
        return actvTarjetasCliente.getText().toString();
    }

    /**
     * Exposes the button so other code can attach the save action; this fragment sets no click
     * listener on it.
     */
    public Button ObtenerBotonGuardarVenta()
    {
        return btnFinalizarVenta;
    }

    /**
     * Returns the widget itself, so callers can read, change or validate it directly.
     */
    public AutoCompleteTextView ObtenerActvNroCliente()
    {
        return actvNroDocumentoCliente;
    }

    public EditText ObtenerEdittextNombreCliente()
    {
        return txtCliente;
    }

    /**
     * Returns the text whether or not the field is visible; hiding it after a cash selection does
     * not clear it.
     */
    public String ObtenerTransaccion()
    {
        return txtNroTransaccion.getText().toString();
    }

}
