/*
 * Shows the signed-in user's past purchases in a vertical list and opens the product list of one
 * of them when its row is tapped. When Firebase is marked connected, a value listener on the
 * user's node under "compras" fills the adapter. It also saves to SQLite each purchase that
 * CompraContent does not report as existing. If the read is cancelled, the purchases stored in
 * SQLite are shown instead. The reference and listener are kept in fields so that a new download,
 * or onDestroy, can detach them.
 */
package edu.garvenex.baserrikoa.Control.comprasAnteriores;

import android.app.ActivityOptions;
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
import edu.garvenex.baserrikoa.model.CompraContent;
import edu.garvenex.baserrikoa.model.CompraContent.CompraItem;
import edu.garvenex.baserrikoa.model.SesionData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lista de las compras anteriores del usuario. Al pulsar una compra se abre
 * {@link edu.garvenex.baserrikoa.Control.comprasAnteriores.ProductosCompraListActivity}
 * con sus productos.
 */
public class CompraListActivity extends MenuManagementActivity {

    /**
     * Log tag for the warning written when the Firebase read is cancelled.
     */
    private static final String TAG = "CompraListActivity";

    /**
     * Replaced by setupRecyclerView on every onCreate and onResume; the download callbacks write
     * into whichever adapter is current when they fire.
     */
    private SimpleItemRecyclerViewAdapter adapter;

    /**
     * Reference and listener of the current download are kept together so removeEventListener
     * detaches exactly the listener that was added; both stay null until the first download.
     */
    private DatabaseReference myRef;
    private ValueEventListener postListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compra_list);

        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.compra_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        setupRecyclerView(recyclerView);

        // Without a Firebase connection nothing is downloaded and the list keeps the empty adapter
        // from setupRecyclerView; SQLite is read only from onCancelled.
        if(SesionData.firebaseConected){
            downloadCompras();
        }
    }

    private void downloadCompras() {
        // Purchases are read from the "compras" node under the current user's ID, so
        // SesionData.userID must be set before this runs. The listener of an earlier download is
        // removed first, so the screen keeps one.
        if (myRef != null) myRef.removeEventListener(postListener);
        myRef = SesionData.database.getReference("compras").child(SesionData.userID);

        postListener = new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                getComprasFromDataSnapshot(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // Si falla la lectura en firebase se usan las compras guardadas en sqlite
                Log.w(TAG, "Failed to read value.", databaseError.toException());
                getComprasFromDB();
            }
        };
        // addValueEventListener delivers the current value once and again after every change under
        // the user's node, so onDataChange can run many times while the screen lives.
        myRef.addValueEventListener(postListener);
    }

    /**
     * Recupera las compras guardadas en la base de datos sqlite
     */
    private void getComprasFromDB() {
        // Whatever list CompraContent.getCompras returns replaces the adapter contents.
        List<CompraItem> values = CompraContent.getCompras();
        adapter.setItems(values);
    }


    /**
     * Recupera las compras de firebase y guarda en sqlite las que no existan
     */
    private void getComprasFromDataSnapshot(DataSnapshot dataSnapshot) {

        // Keyed by the Firebase child key, one entry per child; a HashMap does not keep the
        // snapshot's order, so the list order need not match the key order in Firebase.
        Map<String, CompraItem> itemsByKey = new HashMap<>();
        for( DataSnapshot compraSnapshot: dataSnapshot.getChildren()) {
            //obtener cada objeto
            CompraItem compra = compraSnapshot.getValue(CompraItem.class);
            itemsByKey.put(compraSnapshot.getKey(), compra);
        }

        ArrayList<CompraItem> values = new ArrayList( itemsByKey.values() );

        if (values != null) {
            //guardamos las compras en la bd sqlite
            for (CompraItem pItem : values) {
                // save is called only when exists returns false for the item, so purchases that
                // exists reports as stored are not saved again on later deliveries.
                if (! CompraContent.exists(pItem)) {
                    pItem.save();
                }
            }
            // The new list fully replaces the old one, so an empty snapshot clears the screen.
            adapter.setItems(values);
        }
    }

    /**
     * Creates a fresh adapter over an empty list and attaches it; rows shown before are dropped
     * until the next data callback.
     */
    private void setupRecyclerView(@NonNull RecyclerView recyclerView) {
        adapter = new SimpleItemRecyclerViewAdapter(new ArrayList<CompraItem>());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds the layout manager and adapter and starts a new download on every resume; since
     * onResume also runs right after onCreate, downloadCompras runs twice on first start, and the
     * second call detaches the first listener before adding its own.
     */
    @Override
    public void onResume(){
        super.onResume();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.compra_list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        setupRecyclerView(recyclerView);

        if(SesionData.firebaseConected){
            downloadCompras();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the last listener so Firebase stops calling back into the destroyed activity;
        // myRef is null when no download was ever started.
        if (myRef != null) myRef.removeEventListener(postListener);
    }

    /**
     * Binds each CompraItem to a row showing its cost and date, and opens
     * ProductosCompraListActivity for the tapped row.
     */
    public class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        private List<CompraItem> mValues;

        public SimpleItemRecyclerViewAdapter(List<CompraItem> items) {
            mValues = items;
        }

        /**
         * Stores the given list reference, not a copy, and redraws every row.
         */
        public void setItems(List<CompraItem> items) {
            mValues = items;
            notifyDataSetChanged();
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.compra_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.mItem = mValues.get(position);
            holder.mCosteView.setText(mValues.get(position).coste);
            holder.mFechaView.setText(mValues.get(position).fecha);

            // The position is kept in the view tag because recycled rows are rebound; the click
            // listener reads the position of the latest bind, not the one captured when the
            // listener was first set.
            holder.mView.setTag(position);
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currentPos = (Integer) v.getTag();
                    CompraItem compra = mValues.get(currentPos);
                    Log.d("LIST: ", currentPos + "");

                    // Passed as the options bundle of startActivity so the new screen opens with
                    // the translate_in_bottom and translate_out_bottom animations.
                    Bundle animation = ActivityOptions.makeCustomAnimation(CompraListActivity.this, R.anim.translate_in_bottom,R.anim.translate_out_bottom).toBundle();
                    Intent intent = new Intent(v.getContext(), ProductosCompraListActivity.class);
                    // ProductosCompraListActivity reads these extras by the same three keys:
                    // compra_id selects its Firebase node, and fecha and total fill its header.
                    intent.putExtra("compra_id", compra.idcompra);
                    intent.putExtra("fecha",compra.fecha);
                    intent.putExtra("total",compra.coste);

                    v.getContext().startActivity(intent,animation);
                }
            });
        }

        private void chooseCompra(int currentPos, Context context) {

        }


        @Override
        public int getItemCount() {
            return mValues.size();
        }

        /**
         * Looks the row's views up once, when the row is created; mItem holds the item from the
         * latest bind.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            public CompraItem mItem;
            public final View mView;
            public final TextView mFechaView;
            public final TextView mCosteView;

            public ViewHolder(View view) {
                super(view);
                mView = view;
                mFechaView = (TextView) view.findViewById(R.id.compra_fecha);
                mCosteView = (TextView) view.findViewById(R.id.compra_coste);
            }
        }
    }
}
