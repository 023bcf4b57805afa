package edu.garvenex.baserrikoa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;

import edu.garvenex.baserrikoa.model.SesionData;

/** What the tests share: a signed-in session, Firebase data through the stand-in, and the screen's views. */
public final class TestData {
    private TestData() {
    }

    /** The session that LoginActivity leaves after signing in as the given uid. */
    public static void signedIn(String uid) {
        // Only these static fields are set, and FirebaseAuth signs no one in, so its
        // getCurrentUser stays null.
        SesionData.mAuth = FirebaseAuth.getInstance();
        SesionData.database = FirebaseDatabase.getInstance();
        SesionData.userID = uid;
        SesionData.firebaseConected = true;
    }

    /** Runs what is posted to the main thread, Firebase callbacks and layout passes included. */
    public static void idle() {
        // Advances the paused main looper by 100 ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** How many value listeners Firebase holds, to see that a screen keeps one and releases it. */
    public static int listeners() throws Exception {
        // Only kept listeners are in this list; single-value reads never are.
        Field listeners = FirebaseDatabase.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        return ((List<?>) listeners.get(FirebaseDatabase.getInstance())).size();
    }

    public static void put(String path, Object value) {
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
    }

    /** A Firebase node from key, value, key, value, ... */
    public static Map<String, Object> node(Object... keysAndValues) {
        Map<String, Object> node = new LinkedHashMap<>();
        // Items are taken two at a time, so an odd count fails on the last key; insertion order is
        // kept.
        for (int i = 0; i < keysAndValues.length; i += 2) node.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return node;
    }

    public static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener pass the snapshot out.
        final DataSnapshot[] read = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                read[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // Without idle the posted snapshot would not have arrived yet, and null would be returned.
        idle();
        return read[0];
    }

    public static RecyclerView list(Activity activity, int id) {
        return (RecyclerView) activity.findViewById(id);
    }

    public static View row(Activity activity, int listId, int position) {
        // Throws NullPointerException for a position that is not laid out, since it has no view
        // holder.
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String next(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Each started activity is taken off the queue, so it is returned only once.
        return next == null ? null : next.getComponent().getClassName();
    }
}
