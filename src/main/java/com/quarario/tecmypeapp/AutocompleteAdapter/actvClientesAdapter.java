/*
 * Supplies an autocomplete field with client document numbers looked up on the REST service as the
 * user types. The Filter's performFiltering makes a blocking Retrofit call with the typed text and
 * the signed-in user's company document, and turns each returned client into its document number.
 * publishResults then replaces the private suggestion list and notifies the view. getCount and
 * getItem read only that list, so the dropdown shows whatever was published last.
 */
package com.quarario.tecmypeapp.AutocompleteAdapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.quarario.tecmypeapp.BE.Comun.Cliente;
import com.quarario.tecmypeapp.BE.Comun.Usuario;
import com.quarario.tecmypeapp.Utilities.Autenticacion;
import com.quarario.tecmypeapp.Utilities.RESTApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class actvClientesAdapter extends ArrayAdapter<String> implements Filterable
{
    /**
     * Suggestions behind getCount and getItem. It starts empty and publishResults replaces it as a
     * whole rather than changing it in place.
     */
    private ArrayList<String> data= new ArrayList<String>();
    private Context context;
    /**
     * Read once in the constructor, and its company document scopes every query, so a later change
     * of user is not seen by this adapter.
     */
    private Usuario objUsuarioAutenticado;

    public actvClientesAdapter(@NonNull Context context, @LayoutRes int resource)
    {
        super(context, resource);
        this.context=context;
        objUsuarioAutenticado= Autenticacion.getUsuarioAutenticado(this.context);
    }

   /**
    * Overridden because the superclass list is never filled here; the size must come from data.
    */
   @Override
    public int getCount()
    { return data.size(); }

    @Nullable
    @Override
    public String getItem(int position)
    { return data.get(position); }

    @NonNull
    @Override
    public Filter getFilter()
    {
        return new Filter()
        {
            @Override
            protected FilterResults performFiltering(CharSequence constraint)
            {
                FilterResults results = new FilterResults();
                // With a null constraint no request is made, and the empty results (count 0) lead
                // publishResults to clear the list.
                if (constraint != null)
                {
                    // A new Retrofit instance and API proxy are built on every filtering pass.
                    Retrofit retrofit = new Retrofit.Builder().
                            baseUrl("https://api.example/app/tm_webservice/public/").
                            addConverterFactory(GsonConverterFactory.create()).
                            build();
                    RESTApi objAPI = retrofit.create(RESTApi.class);
                    Call<List<Cliente>> call_listarClientesPorEmpresa=objAPI.ListarClientesPorTextodocYEmpresa(constraint.toString(),objUsuarioAutenticado.getUsu_docempresa());
                    try
                    {
                        // execute() blocks, which is acceptable only because performFiltering runs
                        // off the main thread. Retrofit gives a null body for an unsuccessful
                        // response.
                        List<Cliente> clientes=call_listarClientesPorEmpresa.execute().body();
                        if(clientes!= null)
                        {
                            // An empty reply leaves count at 0, the same as a failed call. Three
                            // clients returned give three document numbers and a count of 3.
                            if(clientes.size()>0)
                            {
                                ArrayList<String> suggestions= new ArrayList<>();
                                for(int ind = 0;ind<clientes.size();ind++)
                                {
                                    String term = clientes.get(ind).getCli_nrodocumento();
                                    suggestions.add(term);
                                }
                                results.values = suggestions;
                                results.count = suggestions.size();
                            }
                        }
                    } catch (IOException e) { e.printStackTrace(); }

                }
                return results;
            }
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results)
            {
                // The suggestions change here, on the main thread, and together with the notice.
                data = results != null && results.values != null ? (ArrayList<String>) results.values : new ArrayList<String>();
                // A count of 0 takes the invalidation branch, so an empty or failed lookup is
                // reported as invalid data rather than as a change.
                if (results != null && results.count > 0) { notifyDataSetChanged(); }
                else { notifyDataSetInvalidated(); }
            }
        };
    }
}
