package com.quarario.tecmypeapp.Fragment.Impresion;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.R;
import com.bumptech.glide.Glide;

/**
 * Shows the product sent in the host activity's intent under the key "DetalleProducto", in a
 * collapsing toolbar layout. The only menu action is Home, which closes the activity.
 */
public class FragmentoImpresionStickerDetalleProducto extends Fragment {
    TextView lblNombre;
    TextView lblDescripcion;
    TextView lblStock;
    TextView lblPrecio;
    TextView lblUbicacion;
    Producto producto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fgt_actvnuevaventa_detalleproducto, container, false); // se infla el contenido del fragmento
        setActionBar(view); // se crea el contenido de la actionbar del fragmento inflado
        setHasOptionsMenu(true); // permitir que el fragmento interactue con las opciones de la actionbar

        // titulo collapsingtoolbarlayout
        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.impresionfragmentDetalleProducto_collapser);
        collapsingToolbarLayout.setTitle("Detalle del Producto");

        // Labels must be found before MostrarDatosProducto fills them. The image load reads the
        // producto field, so it must come after that field is set.
        IniciarControles(view);
        // Without a Producto under this key, the extra is null and MostrarDatosProducto throws a
        // NullPointerException.
        producto = (Producto) getActivity().getIntent().getSerializableExtra("DetalleProducto");
        MostrarDatosProducto(producto);
        loadImageProducto(view);

        return view;
    }

    private void loadImageProducto(View view) {
        ImageView imgProducto = (ImageView) view.findViewById(R.id.impresionfragmentDetalleProducto_imgProducto);
        // The URL is the fixed base followed by the image name stored in the product. That name
        // must therefore be a path relative to the base.
        Glide.with(this)
                .load("http://tienda.example/app/" + producto.getPro_imagen())
                .centerCrop()
                .fitCenter()
                .into(imgProducto);
    }

    private void setActionBar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.impresionfragmentDetalleProducto_toolbar); // obtener el control Toolbar

        AppCompatActivity appCompatActivity = (AppCompatActivity) getActivity(); // obteniendo la instancia de la actividad contenedora
        appCompatActivity.setSupportActionBar(toolbar); // reemplazarle el actionbar predeterminado por el Toolbar personalizado
        appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true); // mostrar botón de retroceder correspondiente al ActionBar
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case android.R.id.home: // ClickEvent del boton Home = "Raya de hamburguesa o flecha de retroceder" del ActionBar
                getActivity().finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // No items are added, so the menu holds only the Home arrow enabled in setActionBar.
        super.onCreateOptionsMenu(menu, inflater); // ejecuta por defecto el metodo onCreateOptionsMenu el cual se crea automaticamente al crear un fragment
    }

    private void IniciarControles(View view) {
        lblNombre = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto_lblNombre);
        lblDescripcion = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto_lblDescripcion);
        lblStock = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto_lblStock);
        lblPrecio = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto_lblPrecio);
        lblUbicacion = (TextView) view.findViewById(R.id.impresionfragmentDetalleProducto_lblUbicacion);
    }

    private void MostrarDatosProducto(Producto producto) {
        lblNombre.setText(producto.getPro_nombre());
        lblDescripcion.setText(producto.getPro_descripcion());
        // Concatenating with "" turns the stock into text. If the value were an int passed bare,
        // setText would read it as a string resource id.
        lblStock.setText(producto.getPro_stockactual() + "");
        // The price is shown as-is, with no rounding or formatting. For example, 12.5 shows as
        // "S/. 12.5".
        lblPrecio.setText("S/. " + producto.getPro_precioventa());
        lblUbicacion.setText(producto.getPro_ubicacion());
    }
}
