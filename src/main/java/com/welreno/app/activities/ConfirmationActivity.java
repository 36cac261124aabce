/*
 * Plays a timed confirmation sequence whose layout depends on the "Lets" intent extra. The value
 * "findR" (any case) shows the lets-get layout, fades in three texts, then bubbles in ok_lets_go.
 * Any other non-null value shows the find-match layout, fades in four texts, then bubbles in
 * btn_ok. Each reveal is its own delayed Handler post, timed from animationStartTime plus a
 * multiple of animationIntervalTime. Both buttons play a sound and go back. With no extra, neither
 * branch runs and the layouts keep their state from the XML.
 */
package com.welreno.app.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welreno.app.R;
import com.welreno.app.utils.SLUtils;

public class ConfirmationActivity extends Activity implements View.OnClickListener {
    private FrameLayout ok_lets_go, btn_ok;
    private RelativeLayout rl_lets_get, rl_find_match;
    private TextView txt_find_match_one, txt_find_match_two, txt_find_match_three, txt_find_match_four;
    private TextView take_aminute, braingame, wait;
    private String strLets;

    /**
     * Delay in milliseconds before the first reveal.
     */
    private int animationStartTime = 1500;
    /**
     * Gap in milliseconds between reveals. The findR branch shows wait at 1500, braingame at 2300,
     * take_aminute at 3100 and the button at 3900. The other branch reveals its texts at the same
     * four times and btn_ok at 4700.
     */
    private int animationIntervalTime = 800;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the shared is_from_filter flag on QuizAndMatchingUserActivity to false whenever
        // this screen is created.
        QuizAndMatchingUserActivity.is_from_filter = false;
        setContentView(R.layout.activity_confirmation);
        initView();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the setActivity call in initView, releasing the context held by the shared
        // SLUtils instance.
        SLUtils.getInstance().releaseContext();
    }

    private void initView() {

        SLUtils.getInstance().setActivity(this);
        ok_lets_go = (FrameLayout) findViewById(R.id.ok_lets_go);
        btn_ok = (FrameLayout) findViewById(R.id.btn_ok);
        rl_lets_get = (RelativeLayout) findViewById(R.id.rl_lets_get);
        rl_find_match = (RelativeLayout) findViewById(R.id.rl_find_match);

        txt_find_match_one = (TextView) findViewById(R.id.txt_find_match_one);
        txt_find_match_two = (TextView) findViewById(R.id.txt_find_match_two);
        txt_find_match_three = (TextView) findViewById(R.id.txt_find_match_three);
        txt_find_match_four = (TextView) findViewById(R.id.txt_find_match_four);

        take_aminute = (TextView) findViewById(R.id.take_aminute);
        braingame = (TextView) findViewById(R.id.braingame);
        wait = (TextView) findViewById(R.id.wait);

        // btn_ok and the four find-match texts start hidden, so the delayed posts can make them
        // visible and animate them in.
        btn_ok.setVisibility(View.GONE);
        txt_find_match_one.setVisibility(View.GONE);
        txt_find_match_two.setVisibility(View.GONE);
        txt_find_match_three.setVisibility(View.GONE);
        txt_find_match_four.setVisibility(View.GONE);

        ok_lets_go.setOnClickListener(this);
        btn_ok.setOnClickListener(this);


        // The extra alone picks the branch, and a null extra skips all the animation posts.
        strLets = getIntent().getStringExtra("Lets");
        if (strLets != null) {

            if (strLets.equalsIgnoreCase("findR")) {

                rl_lets_get.setVisibility(View.VISIBLE);
                rl_find_match.setVisibility(View.GONE);
                // Both branches set the same brain_back background on whichever layout they show.
                rl_lets_get.setBackground(getResources().getDrawable(R.drawable.brain_back));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wait.setVisibility(View.VISIBLE);
                        fadeInView(wait);
                    }
                }, animationStartTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        braingame.setVisibility(View.VISIBLE);
                        fadeInView(braingame);
                    }
                }, animationStartTime+animationIntervalTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        take_aminute.setVisibility(View.VISIBLE);
                        fadeInView(take_aminute);

                    }
                }, animationStartTime+2*animationIntervalTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Unlike the texts, the button appears with the SLUtils bubble animation
                        // rather than a fade.
                        ok_lets_go.setVisibility(View.VISIBLE);
                        SLUtils.getInstance().BubbleAnimationFromStartForOkBtn(ok_lets_go);
                    }
                }, animationStartTime+3*animationIntervalTime);
            } else {


                rl_lets_get.setVisibility(View.GONE);
                rl_find_match.setVisibility(View.VISIBLE);
                rl_find_match.setBackground(getResources().getDrawable(R.drawable.brain_back));

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txt_find_match_one.setVisibility(View.VISIBLE);
                        fadeInView(txt_find_match_one);
                    }
                }, animationStartTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txt_find_match_two.setVisibility(View.VISIBLE);
                        fadeInView(txt_find_match_two);
                    }
                }, animationStartTime+animationIntervalTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txt_find_match_three.setVisibility(View.VISIBLE);
                        fadeInView(txt_find_match_three);
                    }
                }, animationStartTime+2*animationIntervalTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        txt_find_match_four.setVisibility(View.VISIBLE);
                        fadeInView(txt_find_match_four);
                    }
                }, animationStartTime+3*animationIntervalTime);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        btn_ok.setVisibility(View.VISIBLE);
                        SLUtils.getInstance().BubbleAnimationFromStartForOkBtn(btn_ok);
                    }
                }, animationStartTime+4*animationIntervalTime);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /**
     * Only runs the SLUtils fade-in. Callers set the view to VISIBLE first so the fade has
     * something to show.
     */
    public void fadeInView(View view) {
        SLUtils.getInstance().FadeIn(view);
    }

    @Override
    public void onClick(View v) {
        // Both buttons behave the same way: a button sound, then the standard back action, which
        // closes this screen.
        switch (v.getId()) {

            case R.id.ok_lets_go:
                SLUtils.getInstance().playButtonSound();
                onBackPressed();
                break;
            case R.id.btn_ok:
                SLUtils.getInstance().playButtonSound();
                onBackPressed();
                break;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
