package base;
import androidx.appcompat.app.AppCompatActivity;
public abstract class BaseActivity extends AppCompatActivity {
    public abstract String getTitleText();
    public abstract int getNavigationItemId();
    public void setBackEnabled(boolean enabled) { }
}
