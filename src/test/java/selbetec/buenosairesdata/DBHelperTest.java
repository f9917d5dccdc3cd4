/*
 * Checks DBHelper against a Robolectric database. Inserts must land in campanas and puntos and
 * read back. Inserts must report false once the tables are dropped. borraFila must return how many
 * rows it removed. A file already stored at version 2 must come out with both tables empty. The
 * row counts of 1 assume each test starts with no rows.
 */
package selbetec.buenosairesdata;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    Context context = RuntimeEnvironment.getApplication();
    DBHelper dbh = new DBHelper(context);

    @Test
    public void insertaYLeeFilas() {
        assertTrue(dbh.insertaCampana("-34.6", "-58.4", "Peru 100", "Comuna 1"));
        assertTrue(dbh.insertaPunto("-34.5", "-58.3", "Pilas", "Lun 9 a 12", "Juncal 200", "Comuna 2", "Plaza Uno"));
        assertEquals(1, dbh.cantidadFilas("campanas"));
        assertEquals(1, dbh.cantidadFilas("puntos"));

        Cursor c = dbh.getData("puntos");
        assertTrue(c.moveToFirst());
        // Reads the column by name, so this also checks the last insertaPunto argument is stored
        // as nombre.
        assertEquals("Plaza Uno", c.getString(c.getColumnIndex("nombre")));
        c.close();
    }

    @Test
    public void insertarSinTablaDevuelveFalse() {
        // Both tables are dropped, so the inserts below fail; they must return false rather than
        // throw.
        dbh.getWritableDatabase().execSQL("drop table campanas");
        dbh.getWritableDatabase().execSQL("drop table puntos");

        assertFalse(dbh.insertaCampana("-34.6", "-58.4", "Peru 100", "Comuna 1"));
        assertFalse(dbh.insertaPunto("-34.5", "-58.3", "Pilas", "Lun 9 a 12", "Juncal 200", "Comuna 2", "Plaza Uno"));
    }

    @Test
    public void borraFilaCuentaLasFilasBorradas() {
        dbh.insertaCampana("-34.6", "-58.4", "Peru 100", "Comuna 1");
        Cursor c = dbh.getData("campanas");
        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex("id"));
        c.close();

        // The first delete removes the one row and the second finds none; borraFila returns an
        // Integer, hence the boxed expectations.
        assertEquals(Integer.valueOf(1), dbh.borraFila("campanas", id));
        assertEquals(Integer.valueOf(0), dbh.borraFila("campanas", id));
        assertEquals(0, dbh.cantidadFilas("campanas"));
    }

    @Test
    public void actualizarDesdeLaVersionDosVaciaAmbasTablas() {
        // The old file is written under the name datos before dbh ever opens a database, so the
        // helper's first open meets this file.
        File archivo = context.getDatabasePath("datos");
        archivo.getParentFile().mkdirs();
        SQLiteDatabase vieja = SQLiteDatabase.openOrCreateDatabase(archivo, null);
        vieja.execSQL("create table campanas (id integer primary key, latitud text, longitud text, direccion text)");
        vieja.execSQL("insert into campanas (latitud, longitud, direccion) values ('-34.6', '-58.4', 'Peru 100')");
        vieja.execSQL("create table puntos (id integer primary key, nombre text)");
        vieja.execSQL("insert into puntos (nombre) values ('Plaza Uno')");
        // Marking the file as version 2 sends the helper's first open through its upgrade path.
        vieja.setVersion(2);
        vieja.close();

        // The row written into each old table must be gone after that open.
        assertEquals(0, dbh.cantidadFilas("campanas"));
        assertEquals(0, dbh.cantidadFilas("puntos"));
    }
}
