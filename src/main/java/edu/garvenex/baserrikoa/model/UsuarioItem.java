/*
 * Sugar ORM record for a user profile in which every field, including email and password, is
 * stored as text and persisted by Sugar from the public fields.
 */
package edu.garvenex.baserrikoa.model;

import com.orm.SugarRecord;

public class UsuarioItem extends SugarRecord {

    public String idUsuario;

    public String nombre;

    public String imagen;

    public String direccion;

    public String apellidos;

    public String email;

    public String contrasena;

    public String telefono;

    public UsuarioItem() {
    } //Empty constructor is required by Sugar ORM

    /**
     * Parameter order differs from field order: telefono is third and contrasena last, so
     * arguments must follow this signature, not the field list.
     */
    public UsuarioItem(String idUsuario, String nombre, String telefono, String imagen, String apellidos, String email, String direccion, String contrasena) {
        this.idUsuario = idUsuario;
        this.nombre = nombre;
        this.imagen = imagen;
        this.direccion = direccion;
        this.apellidos = apellidos;
        this.email = email;
        this.contrasena = contrasena;
        this.telefono = telefono;
    }

    /**
     * The string form is just the name, and it is null when nombre was never set.
     */
    @Override
    public String toString() {
        return nombre;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getImagen() {
        return imagen;
    }

    public void setImagen(String imagen) {
        this.imagen = imagen;
    }
}
