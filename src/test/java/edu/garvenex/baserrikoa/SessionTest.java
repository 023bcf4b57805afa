/*
 * Robolectric tests of signing in, the main menu and pushed discount messages. Sign-in goes
 * through the screen the package declares as its launcher, typing into the form and tapping enter.
 * The menu test clicks each entry in turn and checks which activity was started. The message test
 * starts FirebaseMessagingService directly with a "message" extra and inspects the notifications
 * posted.
 */
package edu.garvenex.baserrikoa;

import static edu.garvenex.baserrikoa.TestData.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import edu.garvenex.baserrikoa.Control.FirebaseMessagingService;
import edu.garvenex.baserrikoa.Control.MenuActivity;
import edu.garvenex.baserrikoa.Control.comprasAnteriores.CompraListActivity;
import edu.garvenex.baserrikoa.Control.ofertas.DescuentoListActivity;
import edu.garvenex.baserrikoa.Control.productor.VendedorListActivity;
import edu.garvenex.baserrikoa.Control.usuario.UserDetailActivity;
import edu.garvenex.baserrikoa.model.SesionData;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** Starts the app's launcher screen, as the launcher does, and signs in with the given fields. */
    @SuppressWarnings("unchecked")
    private Activity signIn(String email, String pwd) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Resolving the launcher through the package manager also checks the manifest: the screen
        // built is whatever the app declares as its entry point.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name from the launch intent is loaded by reflection so buildActivity receives
        // a class. The cast is unchecked, hence the suppression above.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(launcher, launch).setup().get();
        ((EditText) login.findViewById(R.id.login_email)).setText(email);
        ((EditText) login.findViewById(R.id.login_password)).setText(pwd);
        login.findViewById(R.id.login_entrar).performClick();
        // Lets the sign-in callback run before the caller checks the result.
        TestData.idle();
        return login;
    }

    /** Signing in opens the menu with the user's uid kept; an empty password is refused. */
    @Test
    public void signInOpensMenuAndEmptyPasswordIsRefused() throws Exception {
        // Cleared first so the check after the refused attempt shows that the attempt did not set
        // the flag.
        SesionData.firebaseConected = false;
        Activity refused = signIn("ana@example.com", "");
        // The launcher must be LoginActivity.
        assertTrue(refused instanceof LoginActivity);
        // A refused sign-in starts no activity.
        assertNull(next(refused));
        assertFalse(SesionData.firebaseConected);

        Activity login = signIn("ana@example.com", "secreto");
        assertEquals(MenuActivity.class.getName(), next(login));
        assertTrue(SesionData.firebaseConected);
        assertEquals("ana@example.com", SesionData.email);
        // userID must hold the uid of the account now signed in.
        assertEquals(SesionData.mAuth.getCurrentUser().getUid(), SesionData.userID);
    }

    /** Each menu entry opens its screen; Cerrar sesión signs out and opens the login screen. */
    @Test
    public void menuOpensScreensAndSignsOut() {
        TestData.signedIn("u-menu");
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // entries and screens are parallel arrays: the entry at index i must start screens[i]. The
        // sign-out entry comes last because it ends the session the other entries use.
        int[] entries = {R.id.menu_productores, R.id.menu_compras, R.id.menu_promociones, R.id.menu_usuario, R.id.menu_sesion};
        Class<?>[] screens = {VendedorListActivity.class, CompraListActivity.class, DescuentoListActivity.class,
                UserDetailActivity.class, LoginActivity.class};
        for (int i = 0; i < entries.length; i++) {
            menu.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(menu));
        }
        // After the sign-out entry, the connected flag is cleared and FirebaseAuth has no current
        // user.
        assertFalse(SesionData.firebaseConected);
        assertNull(SesionData.mAuth.getCurrentUser());
    }

    /** A pushed discount shows a notice with a "Ver descuentos" action while signed in, and none while signed out. */
    @Test
    public void discountMessageNotifiesOnlyWhileSignedIn() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The same message intent is sent twice, once signed out and once signed in.
        Intent message = new Intent().putExtra("message", "2x1 en tomates");

        SesionData.firebaseConected = false;
        // startCommand delivers the intent to the service as a start request. The start ids 1 and
        // 2 keep the two runs apart.
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 1);
        // Signed out, the message produces no notification.
        assertEquals(0, shadowOf(notifications).size());

        TestData.signedIn("u-push");
        Robolectric.buildService(FirebaseMessagingService.class, message).create().startCommand(0, 2);
        assertEquals(1, shadowOf(notifications).size());
        Notification notice = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Nuevo descuento", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The message text is shown as the expanded text of the notification.
        assertEquals("2x1 en tomates", notice.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Ver descuentos", notice.actions[0].title.toString());
        // The action's pending intent must open DescuentoListActivity.
        assertEquals(DescuentoListActivity.class.getName(),
                shadowOf(notice.actions[0].actionIntent).getSavedIntent().getComponent().getClassName());
    }
}
