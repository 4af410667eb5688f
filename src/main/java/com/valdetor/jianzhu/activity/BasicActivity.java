/*
 * Bare FragmentActivity subclass whose onCreate only calls super; ClassDetailActivity extends it.
 */
package com.valdetor.jianzhu.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BasicActivity extends FragmentActivity {
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    
    }
	
    
}
