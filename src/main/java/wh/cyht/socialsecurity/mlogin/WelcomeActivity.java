/*
 * Gives an entry screen with two buttons that start LoginActivity or RegisterActivity. This screen
 * is never finished, so it stays beneath them on the back stack.
 */
package wh.cyht.socialsecurity.mlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import wh.cyht.socialsecurity.R;
import wh.cyht.socialsecurity.mlogin.resutil.MResource;

public class WelcomeActivity extends Activity implements View.OnClickListener {
    Button bt_login,bt_register;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mlogin_activity_welcome);
        initView();
        initListener();
    }

    private void initListener() {
        bt_login.setOnClickListener(this);
        bt_register.setOnClickListener(this);
    }

    private void initView() {
        // The "loginin" and "register" ids are resolved by name, while onClick compares against
        // R.id.loginin and R.id.register, so both lookups must give the same values.
        bt_login= (Button) findViewById(MResource.getIdByName(this, "id", "loginin"));
        bt_register= (Button) findViewById(MResource.getIdByName(this, "id", "register"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Neither branch calls finish, so Back from login or registration returns here.
            case R.id.loginin:
                startActivity(new Intent(this,LoginActivity.class));
                break;
            case R.id.register:
                startActivity(new Intent(this,RegisterActivity.class));
                break;
            default:
                break;
        }
    }
}
