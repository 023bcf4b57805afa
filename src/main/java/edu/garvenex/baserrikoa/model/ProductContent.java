/*
 * Local sqlite storage for products through Sugar ORM. ProductItem is the stored row, and the
 * static helpers list all rows, test whether a product id is stored, and look a product up by that
 * id, all by querying the idproducto column.
 */
package edu.garvenex.baserrikoa.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;

import java.util.List;

public class ProductContent {
    /**
     * Obtener todos los productos.
     */
    public static List<ProductItem> getProducts() {
        return ProductItem.listAll(ProductItem.class);
    }

    /**
     * Comprobar si existe el producto.
     *
     * @param productItem objeto del producto.
     */
    public static boolean exists(ProductItem productItem) {
        // Matches on the product's own id column, not on Sugar's row id.
        List<ProductItem> lista = ProductItem.find(ProductItem.class, "idproducto = ?",
                productItem.id);
        if (lista == null || lista.size() == 0) return false;
        else return true;
    }

    /**
     * Obtener el producto con un id almacenado en la base de datos.
     *
     * @param id del producto.
     */
    public static ProductItem getItemWithProductID(String id) {
        List<ProductItem> lista = ProductItem.find(ProductItem.class, "idproducto = ?", id);
        // No match gives a new ProductItem whose fields are null, so callers never receive null.
        // With several matches, the first one is returned.
        if (lista == null || lista.size() == 0) return new ProductItem();
        else return lista.get(0);
    }

    /**
     * Clase para almacenar la información de un producto.
     */
    public static class ProductItem extends SugarRecord {
        /**
         * Sugar keeps its own row id under the name id, so the product's id has a column of its own.
         */
        @Column(name = "idproducto")
        public String id;
        public String nombre;
        public String precio;
        public String imagen;

        public String getImagen() {
            return imagen;
        }
    }
}
