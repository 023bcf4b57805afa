/*
 * Shows one product read from the local database by the "item_id" extra. Its name becomes the
 * toolbar title and fills the name and price views, and its image is loaded with Picasso. When no
 * stored product has that id, getItemWithProductID returns an empty ProductItem, so the views
 * receive null values.
 */
package edu.garvenex.baserrikoa.Control.productor.Producto;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import edu.garvenex.baserrikoa.Control.MenuManagementActivity;
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.ProductContent;
import edu.garvenex.baserrikoa.model.ProductContent.ProductItem;

/**
 * Detalle de un producto, leído de la base de datos local por el id que envía
 * {@link ProductListActivity} en "item_id".
 */
public class ProductDetailActivity extends MenuManagementActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        ProductItem mItem = ProductContent.getItemWithProductID(getIntent().getStringExtra("item_id"));

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(mItem.nombre);

        ((TextView) findViewById(R.id.product_nombre)).setText(mItem.nombre);
        ((TextView) findViewById(R.id.product_precio)).setText(mItem.precio);
        Picasso.with(this).load(mItem.getImagen()).into((ImageView) findViewById(R.id.product_imagen));
    }
}
