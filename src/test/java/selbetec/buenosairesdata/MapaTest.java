/*
 * Inserts one campana and one punto, then starts Mapa. Exactly two markers must appear, with the
 * titles, snippets and positions Mapa builds from the columns. The ayuda menu item must start
 * Ayuda, whose content shows the texto_ayuda string.
 */
package selbetec.buenosairesdata;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MapaTest {

    @Test
    public void muestraUnMarcadorPorFilaYAbreLaAyuda() {
        DBHelper dbh = new DBHelper(RuntimeEnvironment.getApplication());
        dbh.insertaCampana("-34.6", "-58.4", "Peru 100", "Comuna 1");
        dbh.insertaPunto("-34.5", "-58.3", "Pilas", "Lun 9 a 12", "Juncal 200", "Comuna 2", "Plaza Uno");

        Mapa mapa = Robolectric.buildActivity(Mapa.class).setup().get();
        MapView vista = mapa.findViewById(R.id.mapa);
        // Exactly two overlays also shows Mapa adds nothing besides the markers.
        assertEquals(2, vista.getOverlays().size());
        // Index 0 is the campana because Mapa reads campanas before puntos.
        Marker campana = (Marker) vista.getOverlays().get(0), punto = (Marker) vista.getOverlays().get(1);
        assertEquals("Peru 100", campana.getTitle());
        assertEquals("Comuna 1", campana.getSnippet());
        assertEquals(-34.6, campana.getPosition().getLatitude(), 1e-9);
        assertEquals(-58.4, campana.getPosition().getLongitude(), 1e-9);
        assertEquals("Plaza Uno", punto.getTitle());
        // Matching Mapa's direccion, horario, materiales order means insertaPunto stored Juncal
        // 200, Lun 9 a 12 and Pilas in those columns.
        assertEquals("Juncal 200\nLun 9 a 12\nPilas", punto.getSnippet());
        assertEquals(-34.5, punto.getPosition().getLatitude(), 1e-9);

        // clickMenuItem returns true only when onOptionsItemSelected handled the item.
        assertTrue(shadowOf(mapa).clickMenuItem(R.id.ayuda));
        Intent siguiente = shadowOf(mapa).getNextStartedActivity();
        assertEquals(Ayuda.class.getName(), siguiente.getComponent().getClassName());
        Ayuda ayuda = Robolectric.buildActivity(Ayuda.class, siguiente).setup().get();
        // Expects Ayuda's first content child to be a TextView; any other view makes the cast
        // throw.
        TextView texto = (TextView) ((ViewGroup) ayuda.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(ayuda.getString(R.string.texto_ayuda), texto.getText().toString());
    }
}
