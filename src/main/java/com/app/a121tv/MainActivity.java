/*
 * Shows a two-tab screen: the live tab and the videos tab each highlight themselves and put a new
 * MainFragment into the container, with an "isLive" argument set to true for live and false for
 * videos. The live tab starts highlighted and focused, with its fragment already shown. The two
 * tabs and the container are wired for D-pad focus. The back key opens a confirmation dialog
 * instead of closing the screen directly, and "Yes" finishes the activity and opens the home
 * screen.
 */
package com.app.a121tv;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.app.a121tv.fragment.MainFragment;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity {

    //icons
    private ImageView imgLive, imgVideos;
    //texts
    private TextView txtLive, txtVideos;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped so Calligraphy can apply its font settings to views this
        // activity inflates, so this has to happen before setContentView in onCreate.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar can return null, so the title, up arrow and home icon are hidden
        // only when an action bar exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }

        CoordinatorLayout snackView = findViewById(R.id.snackView);

        //live items
        RelativeLayout itemLive = findViewById(R.id.item_live);
        //videos items
        RelativeLayout itemVideos = findViewById(R.id.item_videos);
        //text
        txtLive = findViewById(R.id.text_live);
        txtVideos = findViewById(R.id.text_videos);
        //icons
        imgLive = findViewById(R.id.img_live);
        imgVideos = findViewById(R.id.img_videos);

        // The starting colours match the live tab being selected: live in colorPrimary and videos
        // in black. The click listeners below set these same pairs.
        txtLive.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
        // setImageTintList on ImageView needs API 21 (Lollipop), so older devices only get the
        // text colour change and the icon keeps its own colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgLive.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary)));
        }

        txtVideos.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imgVideos.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.black)));
        }

        // Opens the live content on first start, so the screen matches the highlighted tab without
        // a click.
        MainFragment mainFragment = new MainFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLive", true);
        mainFragment.setArguments(bundle);
        changeFragment(mainFragment);

        itemLive.setFocusable(true);
        itemLive.setFocusableInTouchMode(true);
        // The live item takes focus first so a remote has somewhere to start.
        itemLive.requestFocus();
        itemLive.setNextFocusRightId(R.id.item_live);

        itemVideos.setFocusable(true);
        itemVideos.setFocusableInTouchMode(true);
        itemVideos.setNextFocusLeftId(R.id.item_videos);
        // Pressing down from the videos item moves focus into the fragment container.
        itemVideos.setNextFocusDownId(R.id.container);

        // Pressing down from the live item also moves focus into the fragment container.
        itemLive.setNextFocusDownId(R.id.container);

        // Each click builds a new fragment, even if the live tab is already selected, so clicking
        // it again replaces the shown fragment with a fresh one.
        itemLive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtLive.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgLive.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary)));
                }

                txtVideos.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgVideos.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.black)));
                }

                MainFragment mainFragment = new MainFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLive", true);
                mainFragment.setArguments(bundle);
                changeFragment(mainFragment);

            }
        });

        // The reverse of the live handler: videos is highlighted, live turns black, and the
        // fragment gets isLive false.
        itemVideos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                txtLive.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgLive.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.black)));
                }

                txtVideos.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imgVideos.setImageTintList(ColorStateList.valueOf(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary)));
                }

                MainFragment mainFragment = new MainFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isLive", false);
                mainFragment.setArguments(bundle);
                changeFragment(mainFragment);
            }
        });
    }

    /**
     * replace removes any fragment already in the container and adds this one with tag "frag". The
     * transaction is not added to the back stack, and commit only schedules it rather than running
     * it at once.
     */
    private void changeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, "frag")
                .commit();
    }

    /**
     * super.onBackPressed is never called, so the back key always ends up at this dialog.
     * setCancelable(false) means only Yes or No can close it.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.app_name))
                .setMessage("Are you sure you want to exit?")

                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //close the activity and go to the home screen
                        finish();
                        // After finish, the home-screen intent sends the user to the launcher.
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                    }
                })

                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // No only closes the dialog, and the activity stays open.
                        dialog.dismiss();
                    }
                })
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .show();
    }

}
