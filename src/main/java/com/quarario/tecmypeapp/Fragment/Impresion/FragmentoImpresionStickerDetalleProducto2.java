/*
 * Shows the details of one product on its own screen. onCreateView inflates the layout, puts its
 * Toolbar in place as the activity's action bar with a Comfortaa-styled title, looks up every
 * label, the button and the image, and applies the Comfortaa font to them. It then reads the
 * Producto from the activity's Intent, fills the labels and loads the product image with Glide.
 * The steps must keep this order: the view fields are set in IniciarControles before
 * IniciarFuentes and MostrarDatosProducto use them, and the producto field is set before
 * loadImageProducto reads it.
 */
package com.quarario.tecmypeapp.Fragment.Impresion;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.R;
import com.quarario.tecmypeapp.Typefaces.CustomTypefaceSpan;
import com.quarario.tecmypeapp.Utilities.Fonts;
import com.bumptech.glide.Glide;

public class FragmentoImpresionStickerDetalleProducto2 extends Fragment {
    TextView lblTituloNombre;
    TextView lblNombre;
    TextView lblTituloDescripcion;
    TextView lblDescripcion;
    TextView lblTituloStock;
    TextView lblStock;
    TextView lblTituloPrecio;
    TextView lblPrecio;
    TextView lblTituloUbicacion;
    TextView lblUbicacion;
    Button btnAgregarDetalle;
    ImageView imgProducto;
    Producto producto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_actvimpresionsticker_detalleproducto2, container, false); // se infla el contenido del fragmento
        setActionBar(view); // se crea el contenido de la actionbar del fragmento inflado
        // Without this the fragment's onOptionsItemSelected is never called, so the up arrow
        // enabled in setActionBar would not close the screen.
        setHasOptionsMenu(true); // permitir que el fragmento interactue con las opciones de la actionbar

        IniciarControles(view);
        IniciarFuentes();

        // getSerializableExtra returns null if the Intent has no "DetalleProducto" extra, and
        // MostrarDatosProducto would then throw a NullPointerException; the cast also requires the
        // extra to be a Producto.
        producto = (Producto) getActivity().getIntent().getSerializableExtra("DetalleProducto");
        MostrarDatosProducto(producto);
        loadImageProducto();

        return view;
    }

    private void setActionBar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.impresionfragmentDetalleProducto2_toolbar); // obtener el control Toolbar

        //setear el titulo del toolbar
        new Fonts(getActivity());
        String TituloToolbar = "Detalle del Producto";
        SpannableString spannableStringTitulo = new SpannableString(TituloToolbar);
        // createFromAsset throws a RuntimeException if fonts/Comfortaa.ttf is not among the app's
        // assets.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Comfortaa.ttf");
        // The span covers the whole title, from 0 to 20 for "Detalle del Producto", and
        // INCLUSIVE_INCLUSIVE means text later inserted at either end also gets the font.
        spannableStringTitulo.setSpan(new CustomTypefaceSpan("", font), 0 , spannableStringTitulo.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        toolbar.setTitle(spannableStringTitulo);

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity(); // obteniendo la instancia de la actividad contenedora
        // getSupportActionBar only returns this toolbar after setSupportActionBar, so the next
        // line must come after it; the cast throws ClassCastException if the host activity is not
        // an AppCompatActivity.
        appCompatActivity.setSupportActionBar(toolbar); // reemplazarle el actionbar predeterminado por el Toolbar personalizado
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true); // mostrar botón de retroceder correspondiente al ActionBar
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            // This id is sent by the up arrow enabled above; finish closes the whole hosting
            // activity, not just this fragment.
            case android.R.id.home: // ClickEvent del boton Home = "Raya de hamburguesa o flecha de retroceder" del ActionBar
                getActivity().finish();
                return true;
        }

        // Any other item falls through to the default handling, which does not consume it.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No items are added, so the action bar shows only the up arrow.
        super.onCreateOptionsMenu(menu, inflater); // ejecuta por defecto el metodo onCreateOptionsMenu el cual se crea automaticamente al crear un fragment
    }

    private void IniciarControles(View view) {
        lblTituloNombre = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblTituloNombre);
        lblNombre = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblNombre);
        lblTituloDescripcion = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblTituloDescripcion);
        lblDescripcion = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblDescripcion);
        lblTituloStock = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblTituloSock);
        lblStock = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblStock);
        lblTituloPrecio = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblTituloPrecio);
        lblPrecio = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblPrecio);
        lblTituloUbicacion = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblTituloUbicacion);
        lblUbicacion = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto2_lblUbicacion);
        btnAgregarDetalle = (Button) view.findViewById(R.id.impresionfragmentDetalleProducto2_btnAgregarDetalle);

        imgProducto = (ImageView) view.findViewById(R.id.impresionfragmentDetalleProducto2_imgProducto);
    }

    private void IniciarFuentes() {
        // A single Fonts instance supplies the Comfortaa typeface for all ten labels and the
        // button.
        Fonts fuentes = new Fonts(getActivity());
        lblTituloNombre.setTypeface(fuentes.Comfortaa);
        lblNombre.setTypeface(fuentes.Comfortaa);
        lblTituloDescripcion.setTypeface(fuentes.Comfortaa);
        lblDescripcion.setTypeface(fuentes.Comfortaa);
        lblTituloStock.setTypeface(fuentes.Comfortaa);
        lblStock.setTypeface(fuentes.Comfortaa);
        lblTituloPrecio.setTypeface(fuentes.Comfortaa);
        lblPrecio.setTypeface(fuentes.Comfortaa);
        lblTituloUbicacion.setTypeface(fuentes.Comfortaa);
        lblUbicacion.setTypeface(fuentes.Comfortaa);
        btnAgregarDetalle.setTypeface(fuentes.Comfortaa);
    }

    private void MostrarDatosProducto(Producto producto) {
        lblNombre.setText(producto.getPro_nombre());
        lblDescripcion.setText(producto.getPro_descripcion());
        // Appending an empty string turns the stock value into text, so the CharSequence overload
        // of setText is used; an int argument would instead be looked up as a string resource id.
        lblStock.setText(producto.getPro_stockactual() + "");
        // The price is shown after the literal prefix, e.g. 12.5 becomes "S/. 12.5".
        lblPrecio.setText("S/. " + producto.getPro_precioventa());
        lblUbicacion.setText(producto.getPro_ubicacion());
    }

    private void loadImageProducto() {
        // Glide.with(this) ties the request to this fragment's lifecycle, so a load still running
        // when the fragment is destroyed is cancelled; the address is a fixed base followed by the
        // product's image path.
        Glide.with(this)
                .load("http://tienda.example/app/" + producto.getPro_imagen())
                .into(imgProducto);
    }
}
