package com.quarario.tecmypeapp.Utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Fecha {
    /**
     * Today as dd/MM/yyyy, the form the date picker and ActivityNuevaVenta.ParseFecha read.
     */
    public String GetStrFecha() {
        return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
    }
}
