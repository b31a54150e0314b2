package kankan.wheel;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import com.example.bangnifuwu.R;

public class Welcome_dome extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_dome);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.welcome_dome, menu);
        return true;
    }
    
}
