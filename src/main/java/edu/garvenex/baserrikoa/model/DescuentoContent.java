package edu.garvenex.baserrikoa.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.util.List;

public class DescuentoContent {
    /**
     * Obtener todos los descuentos.
     */
    public static List<DescuentoItem> getDescuentos() {
        return DescuentoItem.listAll(DescuentoItem.class);
    }

    /**
     * Comprobar si existe el descuento.
     *
     * @param descuentoItem objeto del descuento.
     */
    public static boolean exists(DescuentoItem descuentoItem) {
        // Existence is decided by the id value alone.
        List<DescuentoItem> lista = DescuentoItem.find(DescuentoItem.class, "iddescuento = ?",
                descuentoItem.id);
        if (lista == null || lista.size() == 0) return false;
        else return true;
    }

    /**
     * Obtener el descuento con un id almacenado en la base de datos.
     *
     * @param id del descuento.
     */
    public static DescuentoItem getItemWithDescuentoID(String id) {
        List<DescuentoItem> lista = DescuentoItem.find(DescuentoItem.class, "iddescuento = ?", id);
        // An unknown id yields a new, unsaved DescuentoItem with null fields, never null.
        if (lista == null || lista.size() == 0) return new DescuentoItem();
        else return lista.get(0);
    }

    /**
     * Clase para almacenar la información de un descuento.
     */
    public static class DescuentoItem extends SugarRecord {
        /**
         * Every value, including amount and validity, is stored as text.
         * The id has a column of its own, as Sugar keeps its row id under the name id.
         */
        @Column(name = "iddescuento")
        public String id;
        public String nombre;
        public String imagen;
        public String idProducto;
        public String cantidad;
        public String validez;
        public String para;

        @Override
        public String toString() {
            return nombre;
        }

        public DescuentoItem() {
        }

        /**
         * The argument order differs from the field order: para comes fourth, before idProducto,
         * cantidad and validez, so check positions when calling.
         */
        public DescuentoItem(String id, String nombre, String imagen, String para, String idProducto, String cantidad,
                             String validez) {
            this.id = id;
            this.nombre = nombre;
            this.imagen = imagen;
            this.idProducto = idProducto;
            this.cantidad = cantidad;
            this.validez = validez;
            this.para = para;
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
}
