/*
 * Builds a map centred on Buenos Aires with one marker for each row of the campanas and puntos
 * tables, read through DBHelper. onCreate reads both cursors in turn and hands each row to
 * agregaMarcador. agregaMarcador parses the row's latitud and longitud columns and adds a marker
 * to the shared mapa field, so that field must be set before any row is read. The options menu
 * opens Ayuda.
 */
package selbetec.buenosairesdata;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import org.osmdroid.config.Configuration;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Shows every campana and punto verde of the database as a marker on a map of Buenos Aires.
 */
public class Mapa extends AppCompatActivity {

    /**
     * Assigned in onCreate; agregaMarcador builds every marker on it.
     */
    MapView mapa;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tile servers ask for a user agent; it must be set before the map view is made.
        Configuration.getInstance().setUserAgentValue(getPackageName());
        setContentView(R.layout.activity_mapa);

        mapa = findViewById(R.id.mapa);
        mapa.getController().setZoom(12.0);
        mapa.getController().setCenter(new GeoPoint(-34.6037, -58.3816));

        DBHelper dbh = new DBHelper(this);
        Cursor campanas = dbh.getData("campanas");
        // Campanas are added before puntos, so overlay indexes follow that order; a campana's
        // title is its direccion and its snippet its comuna.
        while (campanas.moveToNext()){
            agregaMarcador(campanas, campanas.getString(campanas.getColumnIndex("direccion")),
                    campanas.getString(campanas.getColumnIndex("comuna")));
        }
        campanas.close();

        Cursor puntos = dbh.getData("puntos");
        while (puntos.moveToNext()){
            // A row with direccion Juncal 200, horario Lun 9 a 12 and materiales Pilas gets the
            // snippet "Juncal 200\nLun 9 a 12\nPilas".
            String snippet = puntos.getString(puntos.getColumnIndex("direccion")) + "\n" +
                    puntos.getString(puntos.getColumnIndex("horario")) + "\n" +
                    puntos.getString(puntos.getColumnIndex("materiales"));
            agregaMarcador(puntos, puntos.getString(puntos.getColumnIndex("nombre")), snippet);
        }
        puntos.close();
        // Closed only after both cursors have been read and closed.
        dbh.close();
    }

    private void agregaMarcador(Cursor cursor, String titulo, String snippet){
        // Coordinates are stored as text, as read from the raw files.
        Marker marcador = new Marker(mapa);
        // A latitud or longitud that is not a number makes parseDouble throw, which ends onCreate.
        marcador.setPosition(new GeoPoint(Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitud"))),
                Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitud")))));
        marcador.setTitle(titulo);
        marcador.setSnippet(snippet);
        mapa.getOverlays().add(marcador);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mapa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every other item goes to the superclass.
        if (item.getItemId() == R.id.ayuda){
            startActivity(new Intent(this, Ayuda.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
