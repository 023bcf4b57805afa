package edu.garvenex.baserrikoa.model;

import com.orm.SugarRecord;

import java.util.List;

public class ProductosCompraContent {
    /**
     * Obtener todos los productos de los pedidos.
     */
    public static List<ProductosCompraItem> getProductosCompras() {
        return ProductosCompraItem.listAll(ProductosCompraItem.class);
    }

    /**
     * Comprobar si existe el item del pedido.
     *
     * @param productosCompraItem objeto del pedido.
     */
    public static boolean exists(ProductosCompraItem productosCompraItem) {
        // The query filters on idproducto only, with no purchase id, so a product bought in any
        // purchase counts as existing.
        List<ProductosCompraItem> lista = ProductosCompraItem.find(ProductosCompraItem.class,
                "idproducto = ?", productosCompraItem.idproducto);
        if (lista == null || lista.size() == 0) return false;
        else return true;
    }

    /**
     * Obtener el item de un pedido con un id almacenado en la base de datos.
     *
     * @param id del item de la compra.
     */
    public static ProductosCompraItem getItemWithProductosCompraID(String id) {
        // With several rows for one product, the first one found is returned. With none, a new
        // unsaved item with null fields is returned.
        List<ProductosCompraItem> lista = ProductosCompraItem.find(ProductosCompraItem.class,
                "idproducto = ?", id);
        if (lista == null || lista.size() == 0) return new ProductosCompraItem();
        else return lista.get(0);

    }

    /**
     * Clase para almacenar la información de un producto de una compra.
     */
    public static class ProductosCompraItem extends SugarRecord {
        /**
         * This has the same shape as CarritoItem, and every value is stored as text.
         */
        public String idproducto;
        public String nombre;
        public String coste;
        public String cantidad;

        @Override
        public String toString() {
            return idproducto;
        }

        public ProductosCompraItem() {
        }

        public ProductosCompraItem(String idproducto, String nombre, String coste, String cantidad) {
            this.idproducto = idproducto;
            this.nombre = nombre;
            this.coste = coste;
            this.cantidad = cantidad;
        }
    }
}
