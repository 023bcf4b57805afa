/*
 * Turns incoming Firebase Cloud Messaging data messages into a discount notification, but only
 * while SesionData.firebaseConected is set. onMessageReceived reads the "message" data entry and
 * passes it to sendExtendedNotification. That method builds an expanded-text notification whose
 * action opens DescuentoListActivity.
 */
package edu.garvenex.baserrikoa.Control;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

import edu.garvenex.baserrikoa.Control.ofertas.DescuentoListActivity;
import edu.garvenex.baserrikoa.R;
import edu.garvenex.baserrikoa.model.SesionData;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    private static final String TAG = "FirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Messages that arrive while the flag is false are dropped without showing anything.
        if (!SesionData.firebaseConected) {
            return;
        }
        String title = remoteMessage.getData().get("message");
        sendExtendedNotification(title);
    }

    private void sendExtendedNotification(String title) {
        Intent resendIntent = new Intent(this, DescuentoListActivity.class);
        resendIntent.setAction(Intent.ACTION_SEND);
        // The request code is the current time truncated to int, so each notification gets its own
        // PendingIntent instead of matching an earlier one with the same code.
        int resendRequestCode = (int) System.currentTimeMillis();
        PendingIntent pendingResendIntent = PendingIntent.getActivity(this, resendRequestCode, resendIntent, 0);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.book_white).setContentTitle("Nuevo descuento").setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setStyle(new NotificationCompat.BigTextStyle().bigText(title)).addAction(new NotificationCompat.Action(R.drawable.details, "Ver descuentos", pendingResendIntent));
        mBuilder.setLights(Color.BLUE, 1000, 500);
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Because the id is always 3, each new discount notification replaces the previous one
        // instead of stacking.
        mNotificationManager.notify(3, mBuilder.build());
    }
}
