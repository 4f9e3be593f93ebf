/*
 * Shows password recovery as a web page: a WebFragment gets the relative path /app/forget1.htm
 * under the "type" argument key and is added to the index_top container.
 */
package com.milefen.b2b2c.buyer.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.milefen.b2b2c.buyer.R;
import com.milefen.b2b2c.buyer.fragment.WebFragment;

public class ForgetPasswordActivity extends BaseActivity {


    @Override
    public void onBackPressed() {
        // Only delegates to the default back handling.
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        Bundle bundle = new Bundle();
        String entity  = "/app/forget1.htm";
        bundle.putString("type", entity);
        Fragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        // add puts the fragment into the container without removing any fragment already there.
        transaction.add(R.id.index_top, fragment);
        transaction.commit();
    }
}
