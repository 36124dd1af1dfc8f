package hspl.com.amms.base;

import android.app.Activity;

/**
 * Base of most screens. The screens use only what Activity itself offers.
 */
public class BaseActivity extends Activity {
}
