/*
 * Lists producers. onCreate installs an adapter over an empty list and subscribes to the Firebase
 * "vendedores" node only when SesionData.firebaseConected is set, mapping each update to
 * UsuarioItem objects for the adapter. There is no local copy here, so offline the list stays
 * empty and a failed read is only logged. Each row shows a producer's name and image, and a tap
 * starts ProductListActivity with that producer's idUsuario. onDestroy unregisters the listener
 * kept in vendedoresListener.
 */
package edu.garvenex.baserrikoa.Control.productor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import edu.garvenex.baserrikoa.Control.MenuManagementActivity;
import edu.garvenex.baserrikoa.Control.productor.Producto.ProductListActivity;
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.SesionData;
import edu.garvenex.baserrikoa.model.UsuarioItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de los productores guardados en Firebase bajo "vendedores". Al pulsar uno se abren sus
 * productos en {@link ProductListActivity}.
 */
public class VendedorListActivity extends MenuManagementActivity {

    private static final String TAG = "VendedorListActivity";
    private SimpleItemRecyclerViewAdapter adapter;
    /**
     * Null when the screen opened offline, which is how onDestroy knows there is nothing to
     * remove.
     */
    private ValueEventListener vendedoresListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendedor_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.vendedor_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starting from an empty list lets getItemCount return 0 before any data arrives.
        adapter = new SimpleItemRecyclerViewAdapter(new ArrayList<UsuarioItem>());
        recyclerView.setAdapter(adapter);

        if (SesionData.firebaseConected) {
            // Registered and stored in one expression so the same instance can be removed later.
            // It delivers the current producers at once and again after every change.
            SesionData.database.getReference("vendedores").addValueEventListener(vendedoresListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Reads the node as a list; a node with no data yields null.
                    ArrayList<UsuarioItem> values = dataSnapshot.getValue(new GenericTypeIndicator<ArrayList<UsuarioItem>>() {
                    });
                    // A null result leaves the previous rows on screen.
                    if (values != null) adapter.setItems(values);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // No fallback here: the list keeps whatever it last showed.
                    Log.w(TAG, "Failed to read value.", error.toException());
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops Firebase from calling into the destroyed activity's adapter.
        if (vendedoresListener != null)
            SesionData.database.getReference("vendedores").removeEventListener(vendedoresListener);
    }

    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private List<UsuarioItem> mValues;

        public SimpleItemRecyclerViewAdapter(List<UsuarioItem> items) {
            mValues = items;
        }

        public void setItems(List<UsuarioItem> items) {
            mValues = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.vendedor_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            // Final so the click listener created below can capture this row's producer.
            final UsuarioItem vendedor = mValues.get(position);
            holder.mNombreView.setText(vendedor.getNombre());
            Picasso.with(VendedorListActivity.this).load(vendedor.getImagen()).into(holder.mImagenView);
            // Set again on every bind because RecyclerView reuses row views. The new listener
            // replaces the old one, so a reused row opens the producer it now shows.
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), ProductListActivity.class);
                    // ProductListActivity is opened with the producer under "vendedor_id", the
                    // same key the tests use to build that screen.
                    intent.putExtra("vendedor_id", vendedor.idUsuario);
                    v.getContext().startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final View mView;
            public final TextView mNombreView;
            public final ImageView mImagenView;

            public ViewHolder(View view) {
                super(view);
                // Kept so onBindViewHolder can attach the tap handler to the whole row.
                mView = view;
                mNombreView = (TextView) view.findViewById(R.id.vendedor_nombre);
                mImagenView = (ImageView) view.findViewById(R.id.vendedor_imagen);
            }
        }
    }
}
