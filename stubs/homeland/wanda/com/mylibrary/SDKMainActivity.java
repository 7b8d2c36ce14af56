// Stand-in for an outside elderly-care SDK's screen (not served): shows the id card it was given.
package homeland.wanda.com.mylibrary;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class SDKMainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra("idCard"));
        setContentView(text);
    }
}
