/*
 * Shows the activity_match_kundli_charts layout on creation; the activity holds no state and does
 * nothing beyond inflating that layout.
 */
package com.fendavel.famouspanditapp.Activities.Activity.MatchMaking;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fendavel.famouspanditapp.R;

public class MatchKundliCharts extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_kundli_charts);
    }

}
