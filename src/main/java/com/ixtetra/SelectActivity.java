/*
 * Shows the start screen where the user picks one of three login levels, unless a session already
 * exists. onCreate first asks SessionManager whether someone is logged in. If so, it calls
 * checkLogin and finishes without building a layout. Otherwise it shows the layout, animates the
 * logo and the three buttons, and registers itself as their click listener. onClick maps each
 * button id to that level's login activity.
 */
package com.ixtetra;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.ixtetra.common.SessionManager;
import com.ixtetra.level1.activity.Login;
import com.ixtetra.level2.activity.Login_Level2;
import com.ixtetra.level3.activity.Login_Level3;

public class SelectActivity extends AppCompatActivity implements View.OnClickListener {
    private Button btnLevel1, btnLevel2, btnLevel3;
    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-in user goes straight to the dashboard of the stored level.
        SessionManager sessionManager = new SessionManager(this);
        if (sessionManager.isLoggedIn()) {
            sessionManager.checkLogin();
            finish();
            // Returning here skips setContentView and every findViewById, so nothing is built for
            // an activity that is already finishing.
            return;
        }
        setContentView(R.layout.activity_select_level2);
        imageView = findViewById(R.id.imageView);
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.sequential);
        // One bounce Animation instance is started on all three buttons, so they share its timing
        // and move together.
        Animation btnanimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
        btnLevel1 = findViewById(R.id.btn_level1);
        btnLevel2 = findViewById(R.id.btn_level2);
        btnLevel3 = findViewById(R.id.btn_level3);
        btnLevel1.setOnClickListener(this);
        btnLevel2.setOnClickListener(this);
        btnLevel3.setOnClickListener(this);
        imageView.startAnimation(animation);
        btnLevel1.startAnimation(btnanimation);
        btnLevel2.startAnimation(btnanimation);
        btnLevel3.startAnimation(btnanimation);
    }
    @Override
    public void onClick(View view) {
        // A click on any view id other than the three buttons does nothing.
        switch (view.getId()) {
            case R.id.btn_level1:
                Intent level1Login = new Intent(this,Login.class);
                startActivity(level1Login);
                break;
            case R.id.btn_level2:
                Intent level2Login = new Intent(this,Login_Level2.class);
                startActivity(level2Login);
                break;
            case R.id.btn_level3:
                Intent level3Login = new Intent(this,Login_Level3.class);
                startActivity(level3Login);
                break;
        }
    }
}
