/*
 * A client as the clients listing returns it: document number and name, readable through getters
 * only.
 */
package com.quarario.tecmypeapp.BE.Comun;

import com.quarario.tecmypeapp.BE.Entidades.Entidad;

import java.io.Serializable;

public class Cliente extends Entidad implements Serializable
{
    private String cli_nrodocumento;
    private String cli_nombre;

    public String getCli_nrodocumento() { return cli_nrodocumento; }
    public String getCli_nombre() { return cli_nombre; }
}
