/*
 * Shows the help screen; on creation it only inflates the activity_ayuda layout as its content.
 */
package selbetec.buenosairesdata;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class Ayuda extends AppCompatActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ayuda);
    }
}
