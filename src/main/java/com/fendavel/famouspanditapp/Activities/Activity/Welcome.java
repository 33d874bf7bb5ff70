/*
 * Home screen with a grid of six feature tiles and a contact button, each opening another screen.
 * The navigation drawer is locked shut and its toggle icon is hidden. A tile click maps its grid
 * position to a fixed English title, and pageRedirection picks the target from that title. When no
 * user name is stored, Horoscope and Numerology go to the form first.
 */
package com.fendavel.famouspanditapp.Activities.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import com.fendavel.famouspanditapp.Activities.Abstract.AbstractActivity;
import com.fendavel.famouspanditapp.Activities.Activity.MatchMaking.MatchDetails;
import com.fendavel.famouspanditapp.Activities.Activity.Numerology.Numerology;
import com.fendavel.famouspanditapp.Activities.Activity.Panchang.PanchangListview;
import com.fendavel.famouspanditapp.Activities.CustomGridViewAdapter;
import com.fendavel.famouspanditapp.R;

public class Welcome extends AbstractActivity implements View.OnClickListener {
    private Button mContact;
    GridView androidGridView;
    /**
     * Click titles indexed by grid position. They must stay in the same order as the label
     * resource array and gridViewImageId, and that array must have no more than these six entries.
     * Otherwise a click opens the wrong screen or indexes past the end.
     */
    String[] gridViewString = {
            "Horoscope", "Match Making", "Panchang",
            "Numerology", "Vashikaran", "About"
    };
    int[] gridViewImageId = {
            R.drawable.ic_astrology, R.drawable.ic_match, R.drawable.ic_panchangne,
            R.drawable.ic_numerology, R.drawable.vashikaran, R.drawable.about_karan_sharma
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_welcome, mFrameLayout);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle.setDrawerIndicatorEnabled(false);
        mContact = (Button) findViewById(R.id.contactCard);
        mContact.setOnClickListener(this);
        // The adapter shows these resource labels, but clicks are resolved through gridViewString,
        // so the displayed text and the routing are kept separately.
        String text[] = getResources().getStringArray(R.array.welcome_screen_menu);
        CustomGridViewAdapter adapterViewAndroid = new CustomGridViewAdapter(Welcome.this, text, gridViewImageId);
        androidGridView = (GridView) findViewById(R.id.grid_view_image_text);
        androidGridView.setAdapter(adapterViewAndroid);
        androidGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pageRedirection(gridViewString[position]);
            }
        });
    }

    private void pageRedirection(String title) {
        // The stored user name decides the route. When it is absent, the getString default of null
        // sends Horoscope and Numerology to Form, with a WELCOME_PAGE_KEY extra naming which
        // feature was asked for.
        SharedPreferences sh = getSharedPreferences("FAMOUSPANDIT_PREFERENCES", MODE_PRIVATE);
        String name = sh.getString("USER_NAME", null);
        // Switches on the title string; a title that matches no case starts nothing.
        switch (title) {
            case "Horoscope":
                if (name == null) {
                    Intent horoscopePage = new Intent(Welcome.this, Form.class);
                    horoscopePage.putExtra("WELCOME_PAGE_KEY", "HOROSCOPE_PAGE");
                    startActivity(horoscopePage);
                } else {
                    Intent mainActivity = new Intent(Welcome.this, ListMenu.class);
                    startActivity(mainActivity);
                }
                break;
            case "Match Making":
                Intent match = new Intent(Welcome.this, MatchDetails.class);
                startActivity(match);
                break;
            case "Panchang":
                Intent panchang = new Intent(Welcome.this, PanchangListview.class);
                startActivity(panchang);
                break;
            case "Numerology":
                if (name == null) {
                    Intent numerologyPage = new Intent(Welcome.this, Form.class);
                    numerologyPage.putExtra("WELCOME_PAGE_KEY", "NUMEROLOGY_PAGE");
                    startActivity(numerologyPage);
                } else {
                    Intent numerology = new Intent(Welcome.this, Numerology.class);
                    startActivity(numerology);
                }
                break;
            case "Vashikaran":
                Intent vashikaranPage = new Intent(Welcome.this, vashikaran.class);
                startActivity(vashikaranPage);
                break;
            case "About":
                Intent aboutPage = new Intent(Welcome.this, AboutUs.class);
                startActivity(aboutPage);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the contact button registers this listener, but the id check still keeps any other
        // view from opening Contact.
        if (v.getId() == R.id.contactCard) {
            Intent contactActivity = new Intent(Welcome.this, Contact.class);
            startActivity(contactActivity);
        }
    }
}
