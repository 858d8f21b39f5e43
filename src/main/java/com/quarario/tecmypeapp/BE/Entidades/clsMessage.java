/*
 * Plain mutable holder for an integer status and three text fields.
 */
package com.quarario.tecmypeapp.BE.Entidades;

public class clsMessage {
    public int Status;
    public String Class;
    public String Message;
    public String MessageTech;
}
