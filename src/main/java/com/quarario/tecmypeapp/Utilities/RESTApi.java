/*
 * Retrofit declarations of the service calls: product lookups, sale registration, and searches of
 * clients and variable products by typed text and company.
 */
package com.quarario.tecmypeapp.Utilities;

import com.quarario.tecmypeapp.BE.Comun.Cliente;
import com.quarario.tecmypeapp.BE.Comun.Producto;
import com.quarario.tecmypeapp.BE.Comun.ProductoVariable;
import com.quarario.tecmypeapp.BE.Comun.Venta;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The shop's web service (tm_webservice); paths are relative to the base URL the callers give.
 */
public interface RESTApi {
    /**
     * Lookups by SKU or by id both come back as a list, even for a single key.
     */
    @GET("productos/sku/{sku}")
    Call<List<Producto>> ObtenerProductoPorSKU(@Path("sku") String sku);

    @GET("productos/{id}")
    Call<List<Producto>> ObtenerProductoPorId(@Path("id") String id);

    /**
     * Sends the sale as the request body and expects the stored sale back.
     */
    @POST("ventas")
    Call<Venta> RegistrarVenta(@Body Venta venta);

    /**
     * A null argument leaves that query parameter out of the URL.
     */
    @GET("clientes")
    Call<List<Cliente>> ListarClientesPorTextodocYEmpresa(@Query("textodoc") String textodoc, @Query("empresa") String docempresa);

    @GET("productosvariables")
    Call<List<ProductoVariable>> ListarProductoVariablePorTextodocYEmpresa(@Query("textodoc") String textodoc, @Query("empresa") String docempresa);
}
