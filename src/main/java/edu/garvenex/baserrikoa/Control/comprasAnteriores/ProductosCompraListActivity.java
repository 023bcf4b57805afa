/*
 * Shows the products of one purchase, whose id, date and total arrive as intent extras from
 * CompraListActivity. The date and total fill the header. When Firebase is marked connected, a
 * value listener on that purchase's node under "productosCompras" fills the list. It also saves to
 * SQLite each product that ProductosCompraContent does not report as existing. A cancelled read
 * falls back to the products stored in SQLite, and onDestroy detaches the listener.
 */
package edu.garvenex.baserrikoa.Control.comprasAnteriores;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;

import edu.garvenex.baserrikoa.Control.MenuManagementActivity;
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.ProductosCompraContent;
import edu.garvenex.baserrikoa.model.ProductosCompraContent.ProductosCompraItem;
import edu.garvenex.baserrikoa.model.SesionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lista de los productos de una compra, con su fecha y su total, abierta desde
 * {@link CompraListActivity}.
 */
public class ProductosCompraListActivity extends MenuManagementActivity {

    private static final String TAG = "ProductosC";

    private SimpleItemRecyclerViewAdapter adapter;
    /**
     * Set from the compra_id extra in onCreate before any download; it names the child read under
     * "productosCompras".
     */
    String compraId;
    public Toolbar toolbar;

    private DatabaseReference myRef;
    private ValueEventListener postListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_productos_compra_list);

        Intent i = getIntent();
        // The keys must match those put by CompraListActivity; getStringExtra returns null for a
        // missing key.
        compraId = i.getStringExtra("compra_id");
        String fecha = i.getStringExtra("fecha");
        String total = i.getStringExtra("total");

        toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);

        TextView tFecha = (TextView) findViewById(R.id.product_compra_fecha);
        tFecha.setText(fecha);

        TextView tTotal = (TextView) findViewById(R.id.product_compra_total);
        tTotal.setText(total);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.productosCompra_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        setupRecyclerView(recyclerView);

        // Without a connection no listener is added and the list stays empty; there is no onResume
        // override, so the download starts once per creation.
        if(SesionData.firebaseConected){
            downloadProductosCompras();
        }
    }

    private void downloadProductosCompras() {
        // No earlier listener is removed here because this method runs only from onCreate, when
        // myRef is still null.
        myRef = SesionData.database.getReference("productosCompras").child(compraId);

        // The listener stays registered until the screen is destroyed. Every later change to this
        // purchase's products in Firebase replaces the whole list.
        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                getProductosComprasFromDataSnapshot(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Si falla la lectura en firebase se usan los productos guardados en sqlite
                Log.w(TAG, "Failed to read value.", databaseError.toException());
                getProductosComprasFromDB();
            }
        };
        myRef.addValueEventListener(postListener);
    }

    /**
     * Recupera los productos de compra guardados en la base de datos sqlite
     */
    private void getProductosComprasFromDB() {
        // Whatever list getProductosCompras returns replaces the adapter contents; compraId is not
        // passed to that call.
        List<ProductosCompraItem> values = ProductosCompraContent.getProductosCompras();
        adapter.setItems(values);
    }


    /**
     * Recupera los productos de la compra de firebase y guarda en sqlite los que no existan
     */
    private void getProductosComprasFromDataSnapshot(DataSnapshot dataSnapshot) {

        // One entry per child key; the HashMap order, not the Firebase key order, decides the row
        // order.
        Map<String, ProductosCompraItem> itemsByKey = new HashMap<>();
        for( DataSnapshot productoSnapshot: dataSnapshot.getChildren()) {
            //obtener cada objeto
            ProductosCompraItem comprados = productoSnapshot.getValue(ProductosCompraItem.class);
            itemsByKey.put(productoSnapshot.getKey(), comprados);
        }

        ArrayList<ProductosCompraItem> values = new ArrayList( itemsByKey.values() );

        if (values != null) {
            //guardamos los productos en la bd sqlite
            for (ProductosCompraItem pItem : values) {
                // save runs only when exists returns false for the item, so repeated deliveries
                // skip products already reported as stored.
                if (! ProductosCompraContent.exists(pItem)) {
                    pItem.save();
                }
            }
            // The whole list is replaced, so an empty snapshot clears the rows.
            adapter.setItems(values);
        }
    }


    /**
     * Starts with an empty list so getItemCount is zero until data arrives.
     */
    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter = new SimpleItemRecyclerViewAdapter(new ArrayList<ProductosCompraItem>());
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Firebase callbacks once the screen is gone; myRef is null when no connection
        // was marked.
        if (myRef != null) myRef.removeEventListener(postListener);
    }

    /**
     * Adaptador de lista
     */
    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private List<ProductosCompraItem> mValues;

        public SimpleItemRecyclerViewAdapter(List<ProductosCompraItem> items) {
            mValues = items;
        }

        /**
         * Keeps the given list reference and redraws every row.
         */
        public void setItems(List<ProductosCompraItem> items) {
            mValues = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.productos_compra_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = mValues.get(position);
            holder.mCosteView.setText(mValues.get(position).coste);
            // For example, nombre "Pan" with cantidad 2 gives the text "Pan ( x2 )"; these rows
            // get no click listener.
            holder.mNombreView.setText(mValues.get(position).nombre + " ( x" + mValues.get(position).cantidad + " )");

        }

        private void chooseProductosCompra(int currentPos, Context context) {

        }


        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Looks up the name and cost views once per created row; mItem holds the item from the
         * latest bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public ProductosCompraItem mItem;
            public final View mView;
            public final TextView mNombreView;
            public final TextView mCosteView;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mNombreView = (TextView) view.findViewById(R.id.productosCompra_nombre);
                mCosteView = (TextView) view.findViewById(R.id.productosCompra_coste);
            }
        }
    }
}
