/*
 * Runs the launch screen: two text views bounce endlessly, fine location permission is requested,
 * and the row count of campanas decides what happens next. When that table is empty, a background
 * task imports the campanas and puntosverdes raw files, then opens Mapa and finishes this screen.
 * Otherwise Mapa opens at once. The permission request is not waited on, so loading and the map
 * start go ahead whatever the user answers.
 */
package selbetec.buenosairesdata;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class Inicio extends AppCompatActivity {

    ObjectAnimator waveOneAnimator;
    ObjectAnimator waveTwoAnimator;
    ObjectAnimator waveThreeAnimator;
    TextView anima;
    TextView anima2;
    ImageView imagen;
    /**
     * Measured width of imagen, set once by the pre-draw listener; here it is only logged.
     */
    int width;

    private static final int REQUEST_CODE_PERMISSION = 2;
    String mPermission = "android.permission.ACCESS_FINE_LOCATION";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inicio);

        imagen = findViewById(R.id.imagen);
        // The view has no measured size yet during onCreate, so the width is read just before its
        // first draw.
        imagen.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes this run once rather than on every
                        // frame.
                        imagen.getViewTreeObserver().removeOnPreDrawListener(this);
                        width = imagen.getMeasuredWidth();
                        Log.d("HOHOHO",String.valueOf(width));
                        return true;
                    }

                });

        anima = findViewById(R.id.anima);
        anima2 = findViewById(R.id.anima2);

        // With a single value, each holder animates from the current property value to that value.
        // Y rises to -40 pixels, and X goes to 0, so the view stays in place horizontally.
        PropertyValuesHolder pvhYUno = PropertyValuesHolder.ofFloat(
                TextView.TRANSLATION_Y, -40f);
        PropertyValuesHolder pvhXUno = PropertyValuesHolder.ofFloat(
                TextView.TRANSLATION_X, 0);
        waveOneAnimator = ObjectAnimator.ofPropertyValuesHolder(anima, pvhXUno, pvhYUno);
        waveOneAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with INFINITE repeats moves the text up in 300 ms and back down in 300 ms,
        // forever.
        waveOneAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveOneAnimator.setDuration(300);
        waveOneAnimator.start();

        PropertyValuesHolder pvhYDos = PropertyValuesHolder.ofFloat(
                TextView.TRANSLATION_Y, -40f);
        PropertyValuesHolder pvhXDos = PropertyValuesHolder.ofFloat(
                TextView.TRANSLATION_X, 0);
        waveTwoAnimator = ObjectAnimator.ofPropertyValuesHolder(anima2, pvhXDos, pvhYDos);
        waveTwoAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveTwoAnimator.setRepeatMode(ValueAnimator.REVERSE);
        waveTwoAnimator.setDuration(300);
        // The start delay applies only before the first run, so the second text stays 100 ms
        // behind the first and the two bounce out of step.
        waveTwoAnimator.setStartDelay(100);
        waveTwoAnimator.start();






        if(ActivityCompat.checkSelfPermission(this, mPermission) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{mPermission}, REQUEST_CODE_PERMISSION);
        }

        DBHelper dbh = new DBHelper(this);
        // An empty campanas table means a first run or a database just recreated by onUpgrade;
        // puntos is not checked.
        if (dbh.cantidadFilas("campanas") <1){
            // The helper is closed here because the import methods open their own helpers.
            dbh.close();
            new CargaDatos(this).execute();
        }
        else{
            dbh.close();
            Intent intent = new Intent(Inicio.this,Mapa.class);
            startActivity(intent);
        }
    }

    /**
     * Reads raw campanas line by line, splitting each line on semicolons. Column 1 becomes
     * latitud, column 0 longitud, column 13 direccion with apostrophes turned into spaces, and
     * column 15 comuna. For example, a line starting -58.4;-34.6 stores latitud -34.6 and longitud
     * -58.4. Each row is inserted separately, and an IOException stops reading and logs the last
     * line read.
     */
    private void leeArchivo(){
        InputStream inputStream = getResources().openRawResource(R.raw.campanas);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));

        String line = "";
        DBHelper dbCampanas = new DBHelper(this.getApplicationContext());
        try (reader) {
            while ((line = reader.readLine()) != null) {
                // split drops trailing empty fields, so a line that ends in empty columns gives
                // fewer tokens than it has columns.
                String[] tokens = line.split(";");
                dbCampanas.insertaCampana(tokens[1],tokens[0],tokens[13].replace("'"," "),tokens[15]);
            }
        }
        catch (IOException e1) {
            Log.e("MainActivity", "Error" + line, e1);
            e1.printStackTrace();
        }
        dbCampanas.close();
    }

    /**
     * Uses the same reading scheme for raw puntosverdes. Columns 1 and 0 give latitud and
     * longitud, 6 gives materiales, 7 horario, 12 direccion, 15 comuna and 3 nombre. Apostrophes
     * in the three free-text fields are replaced by spaces.
     */
    private void leePuntosVerdes(){

        InputStream inputStream = getResources().openRawResource(R.raw.puntosverdes);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charset.forName("UTF-8")));

        String line = "";
        DBHelper dbPuntos = new DBHelper(this.getApplicationContext());
        try (reader) {
            while ((line = reader.readLine()) != null) {
                String[] tokens = line.split(";");
                String direccion = tokens[12].replace("'"," ");
                String materiales = tokens[6].replace("'"," ");
                String horario = tokens[7].replace("'", " ");
                dbPuntos.insertaPunto(tokens[1],tokens[0],materiales,horario,
                        direccion,tokens[15],tokens[3]);
            }
        }
        catch (IOException e1) {
            Log.e("MainActivity", "Error" + line, e1);
            e1.printStackTrace();
        }
        dbPuntos.close();

    }

    /**
     * Runs both imports off the UI thread, campanas first and then puntos. Back on the UI thread,
     * it opens Mapa.
     */
    private class CargaDatos extends AsyncTask<Void, Void, Void> {

        private String resp;
        ProgressDialog progressDialog;
        private Context context;

        public CargaDatos(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Carga los archivos de datos en la base de datos
            leeArchivo();
            leePuntosVerdes();

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            Intent intent = new Intent(context, Mapa.class);
            // context is the Inicio that created the task, so the cast to Activity holds and
            // finish closes the launch screen.
            context.startActivity(intent);
            ((Activity) context).finish();

        }


    }
}
