/*
 * Shows the discount list. onCreate installs an adapter over an empty list. It then either
 * subscribes to the Firebase "descuentos" node, when SesionData.firebaseConected is set, or fills
 * the list from the local sqlite copy through DescuentoContent. Each Firebase update becomes a
 * list of DescuentoItem objects; those not yet stored locally are saved, and the adapter receives
 * the new list. A cancelled read falls back to the local copy, and the listener kept in
 * descuentosListener is removed in onDestroy, so it lives only as long as the screen.
 */
package edu.garvenex.baserrikoa.Control.ofertas;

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
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.DescuentoContent;
import edu.garvenex.baserrikoa.model.DescuentoContent.DescuentoItem;
import edu.garvenex.baserrikoa.model.SesionData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de los descuentos guardados en Firebase bajo "descuentos", con copia en sqlite.
 */
public class DescuentoListActivity extends MenuManagementActivity {

    private static final String TAG = "DescuentoListActivity";
    /**
     * Created in onCreate before any load starts, so the callbacks below always have an adapter to
     * fill.
     */
    private SimpleItemRecyclerViewAdapter adapter;
    /**
     * Stays null when the screen starts offline, so onDestroy then has nothing to remove.
     */
    private ValueEventListener descuentosListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_descuento_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.descuento_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starting from an empty list lets getItemCount return 0 until the first load arrives,
        // instead of failing on a null list.
        adapter = new SimpleItemRecyclerViewAdapter(new ArrayList<DescuentoItem>());
        recyclerView.setAdapter(adapter);

        if (SesionData.firebaseConected) {
            downloadDescuentos();
        } else {
            getDescuentosFromDB();
        }
    }

    private void downloadDescuentos() {
        // The listener is stored in the same expression that registers it, so onDestroy can
        // unregister exactly this instance. It fires once with the current data and again on every
        // later change of the node.
        SesionData.database.getReference("descuentos").addValueEventListener(descuentosListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                getDescuentosFromDataSnapshot(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // Si falla la lectura en firebase se usan los descuentos guardados en sqlite
                Log.w(TAG, "Failed to read value.", error.toException());
                getDescuentosFromDB();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the Firebase reference would keep calling back into a destroyed activity
        // and its adapter.
        if (descuentosListener != null)
            SesionData.database.getReference("descuentos").removeEventListener(descuentosListener);
    }

    private void getDescuentosFromDB() {
        // Replaces the whole list with every discount DescuentoContent returns from sqlite, so
        // this path needs no connection.
        adapter.setItems(DescuentoContent.getDescuentos());
    }

    /**
     * Recupera los descuentos de firebase y guarda en sqlite los que no existan
     */
    private void getDescuentosFromDataSnapshot(DataSnapshot dataSnapshot) {
        // The anonymous GenericTypeIndicator subclass keeps the generic type, so Firebase can map
        // the node, read as a list, into DescuentoItem objects. A node with no data gives null.
        ArrayList<DescuentoItem> values = dataSnapshot.getValue(new GenericTypeIndicator<ArrayList<DescuentoItem>>() {
        });
        // When null, the adapter keeps whatever it showed before.
        if (values != null) {
            for (DescuentoItem dItem : values) {
                // Checking first keeps the local copy free of repeats when the node is read again,
                // for example each time the screen opens or the data changes.
                if (!DescuentoContent.exists(dItem))
                    dItem.save();
            }
            // The screen shows the Firebase list as received, not the sqlite rows.
            adapter.setItems(values);
        }
    }

    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private List<DescuentoItem> mValues;

        public SimpleItemRecyclerViewAdapter(List<DescuentoItem> items) {
            mValues = items;
        }

        public void setItems(List<DescuentoItem> items) {
            // The list is replaced rather than copied, and notifyDataSetChanged makes the
            // RecyclerView rebind every row.
            mValues = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.descuento_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            DescuentoItem descuento = mValues.get(position);
            holder.mNombreView.setText(descuento.getNombre());
            holder.mCantidadView.setText(descuento.cantidad);
            holder.mValidezView.setText(descuento.validez);
            // Picasso fetches the image in the background and puts it into the row's ImageView
            // when it arrives.
            Picasso.with(DescuentoListActivity.this).load(descuento.getImagen()).into(holder.mImagenView);
        }

        @Override
        public int getItemCount() {
            return mValues.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final TextView mNombreView;
            public final TextView mCantidadView;
            public final TextView mValidezView;
            public final ImageView mImagenView;

            public ViewHolder(View view) {
                super(view);
                mNombreView = (TextView) view.findViewById(R.id.descuento_nombre);
                mCantidadView = (TextView) view.findViewById(R.id.descuento_cantidad);
                mValidezView = (TextView) view.findViewById(R.id.descuento_validez);
                mImagenView = (ImageView) view.findViewById(R.id.descuento_imagen);
            }
        }
    }
}
