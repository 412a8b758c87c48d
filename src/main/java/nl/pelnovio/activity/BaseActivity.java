package nl.pelnovio.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the app's activities. An AppCompatActivity, so subclasses can host support fragments and
 * dialogs and use a v7 Toolbar as their app bar. onCreate stays the inherited protected one, which
 * subclasses override.
 */
public class BaseActivity extends AppCompatActivity {
}
