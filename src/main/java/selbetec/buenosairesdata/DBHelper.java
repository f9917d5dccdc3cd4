/*
 * Keeps map data in a local SQLite database named datos with two tables, campanas and puntos.
 * Every column is text apart from an integer id. Callers add rows through the two insert methods,
 * then read, count or delete rows by naming the table. Each method opens the database through the
 * helper, and callers close the helper when they are done.
 */
package selbetec.buenosairesdata;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context){

        // Version 3; raising this number makes the framework call onUpgrade on existing installs.
        super(context, "datos", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase bd){

        bd.execSQL("create table campanas " +
                "(id integer primary key, latitud text, longitud text, direccion text, comuna text)");
        bd.execSQL("create table puntos " +
                "(id integer primary key, latitud text, longitud text," +
                "materiales text, horario text, direccion text, comuna text,nombre text)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase bd, int oldVersion, int newVersion) {

        // An upgrade drops both tables with all their rows and recreates them empty, so Inicio
        // then finds campanas empty and imports the raw files again.
        bd.execSQL("DROP TABLE IF EXISTS campanas");
        bd.execSQL("DROP TABLE IF EXISTS puntos");
        onCreate(bd);

    }

    /**
     * Returns true after the insert runs and false if any exception is thrown. The id is left out,
     * so SQLite assigns it as the integer primary key.
     */
    public boolean insertaCampana (String latitud, String longitud, String direccion,String comuna) {

        try {
            SQLiteDatabase bd = this.getWritableDatabase();
            bd.execSQL("insert into campanas (latitud,longitud,direccion,comuna) " +
                    "values (?,?,?,?)", new Object[]{latitud, longitud, direccion, comuna});
            return true;
        }
        catch (Exception e)
        {return false;}
    }

    /**
     * Same scheme as insertaCampana, except that a failure is also logged under the tag HOHOHO.
     */
    public boolean insertaPunto (String latitud, String longitud, String materiales, String horario,
                                 String direccion,String comuna,String nombre) {

        try {
            SQLiteDatabase bd = this.getWritableDatabase();
            bd.execSQL("insert into puntos (latitud,longitud,materiales,horario,direccion,comuna,nombre) " +
                    "values (?,?,?,?,?,?,?)",
                    new Object[]{latitud, longitud, materiales, horario, direccion, comuna, nombre});
            return true;
        }
        catch (Exception e)
        {Log.d("HOHOHO",e.getLocalizedMessage());return false;}
    }

    public  Cursor getData (String tabla){

        SQLiteDatabase bd = this.getReadableDatabase();
        return bd.rawQuery("select * from " + tabla, null);

    }

    public int cantidadFilas(String tabla){
        SQLiteDatabase bd = this.getReadableDatabase();
        // queryNumEntries returns a long, which is narrowed here to int.
        return (int) DatabaseUtils.queryNumEntries(bd,tabla);
    }



    public Integer borraFila (String tabla, Integer id) {

        SQLiteDatabase bd = this.getWritableDatabase();
        // Returns how many rows matched the id, or 0 if none did.
        return bd.delete(tabla, "id = ? ", new String[]{ Integer.toString(id)});

    }


}
