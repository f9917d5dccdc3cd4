/*
 * Starts the launcher activity Inicio under Robolectric and checks what it leaves behind. On a
 * first start it loads the raw campanas and puntosverdes files, one row per line, and then opens
 * Mapa. When a campana row already exists it opens Mapa without loading. It asks for fine location
 * only when that permission is not granted. arranca finds the launcher through the package manager
 * and polls for the next started activity, because Inicio may start it only after more main-thread
 * work.
 */
package selbetec.buenosairesdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class InicioTest {

    Application app = RuntimeEnvironment.getApplication();

    /** Starts the launcher's activity and waits, bounded, for the activity that it starts next. */
    private Intent arranca() throws Exception {
        Intent lanzador = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws if the launcher activity is not Inicio or a subclass of it.
        ShadowActivity inicio = shadowOf(Robolectric.buildActivity(
                Class.forName(lanzador.getComponent().getClassName()).asSubclass(Inicio.class), lanzador)
                .setup().get());
        // 200 rounds of 50 ms bound the wait to about ten seconds plus idling time.
        for (int i = 0; i < 200; i++) {
            // Runs work posted to the main looper, so a start queued there is seen by
            // getNextStartedActivity.
            shadowOf(Looper.getMainLooper()).idle();
            Intent siguiente = inicio.getNextStartedActivity();
            if (siguiente != null) return siguiente;
            Thread.sleep(50);
        }
        throw new AssertionError("Inicio never opened the next screen");
    }

    /**
     * Counts the lines of a raw resource; the tests expect exactly one table row per line.
     */
    private int lineas(int raw) throws Exception {
        BufferedReader lector = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(raw)));
        int n = 0;
        while (lector.readLine() != null) n++;
        return n;
    }

    @Test
    public void primerArranqueCargaLosArchivosYMuestraElMapa() throws Exception {
        Intent siguiente = arranca();

        DBHelper dbh = new DBHelper(app);
        int campanas = lineas(R.raw.campanas), puntos = lineas(R.raw.puntosverdes);
        assertEquals(campanas, dbh.cantidadFilas("campanas"));
        assertEquals(puntos, dbh.cantidadFilas("puntos"));
        assertEquals(Mapa.class.getName(), siguiente.getComponent().getClassName());
        MapView mapa = Robolectric.buildActivity(Mapa.class, siguiente).setup().get().findViewById(R.id.mapa);
        // Mapa adds one Marker per row, so the marker count must equal the two line counts added
        // together.
        assertEquals(campanas + puntos, mapa.getOverlays().stream().filter(o -> o instanceof Marker).count());
    }

    @Test
    public void laCargaPoneCadaCampoEnSuColumnaYCambiaApostrofes() throws Exception {
        arranca();

        SQLiteDatabase bd = new DBHelper(app).getReadableDatabase();
        // stringForQuery throws when no row matches, so a differently stored value fails the test;
        // joining latitud and longitud also catches swapped columns.
        assertEquals("-34.561570 -58.456810", DatabaseUtils.stringForQuery(bd,
                "select latitud || ' ' || longitud from campanas where direccion = ?", new String[]{"O Higgins 2100"}));
        assertEquals("-34.588050 -58.433420", DatabaseUtils.stringForQuery(bd,
                "select latitud || ' ' || longitud from puntos where materiales = ?", new String[]{"Pilas, aceite y RAEE s"}));
    }

    @Test
    public void arranquesSiguientesAbrenElMapaSinCargar() throws Exception {
        DBHelper dbh = new DBHelper(app);
        // With this row present, Inicio must skip the load: campanas keeps its single row and
        // puntos stays empty.
        dbh.insertaCampana("-34.6", "-58.4", "Peru 100", "Comuna 1");

        assertEquals(Mapa.class.getName(), arranca().getComponent().getClassName());
        assertEquals(1, dbh.cantidadFilas("campanas"));
        assertEquals(0, dbh.cantidadFilas("puntos"));
    }

    @Test
    public void pideUbicacionSoloSiNoEstaConcedida() throws Exception {
        // A stored row puts Inicio on the no-load path, so only the permission request is checked.
        new DBHelper(app).insertaCampana("-34.6", "-58.4", "Peru 100", "Comuna 1");

        Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        ShadowActivity.PermissionsRequest pedido = shadowOf(inicio).getLastRequestedPermission();
        // Request code 2 and the single fine location permission are what Inicio must pass.
        assertEquals(2, pedido.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, pedido.requestedPermissions);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        inicio = Robolectric.buildActivity(Inicio.class).setup().get();
        // Once the permission is granted, a new Inicio makes no request, so there is no last
        // request.
        assertNull(shadowOf(inicio).getLastRequestedPermission());
    }
}
