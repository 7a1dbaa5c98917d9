package common;
import androidx.appcompat.app.AppCompatActivity;
public abstract class BaseAdActivity extends AppCompatActivity implements AppActivity {
    public void setUpButtonEnabled(boolean enabled) { }
}
