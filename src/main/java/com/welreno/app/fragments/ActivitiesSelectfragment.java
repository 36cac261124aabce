/*
 * Lets the user pick activities from a three-column grid, restores earlier picks from the session
 * and saves the final picks to the server. onAttach registers the fragment as the host
 * MainActivity's onInterstingItem listener, so the adapter's actions come back through the two
 * OnInterstingItem callbacks. The alert callback shows a Yes/No dialog only when exactly four
 * items are selected. Yes in that dialog, or the save callback directly, runs SaveUserActivities,
 * which stores the comma-joined names locally and builds a post to the server. The response then
 * either fetches the user profile or, going by the CommonArry flags, opens the profile editor or
 * closes the host.
 */
package com.welreno.app.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.welreno.app.R;
import com.welreno.app.activities.MainActivity;
import com.welreno.app.activities.ProfileEditActiity;
import com.welreno.app.adapters.InterstingItemAdapter;
import com.welreno.app.customViews.ItemAnimator;
import com.welreno.app.customViews.SpeedyGridManager;
import com.welreno.app.getset.InterstedItem;
import com.welreno.app.interfacess.OnInterstingItem;
import com.welreno.app.service.SLWSPost;
import com.welreno.app.service.WebServices;
import com.welreno.app.utils.CommonArry;
import com.welreno.app.utils.SLUtils;
import com.welreno.app.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesSelectfragment extends Fragment implements OnInterstingItem {
    private RecyclerView recyler_item_selction;
    /**
     * The adapter gets this list, and every saved or displayed name list is built from the items'
     * selected flags in list order.
     */
    public List<InterstedItem> arryInterstingitems = new ArrayList<>();
    private RecyclerView.Adapter recyleradapter;
    Activity activity;
    MainActivity mainActivity;
    SessionManager sessionManager;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        if(activity  instanceof  MainActivity){mainActivity =(MainActivity)activity;}
        // Registration happens before any view exists, so the host can reach this fragment through
        // its onInterstingItem field from attach onward.
        mainActivity.onInterstingItem =this;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.selectactivites, container, false);
        SpeedyGridManager manager = new SpeedyGridManager(getActivity(), 3);
        // The list is filled afresh, so a second call of onCreateView on the same instance does
        // not add the items again.
        arryInterstingitems.clear();
        arryInterstingitems.addAll(SLUtils.getInstance().setUpdata());
        recyler_item_selction = (RecyclerView) view.findViewById(R.id.recyler_item_selction);
        sessionManager=new SessionManager(getActivity());
        // The saved picks are one comma-joined string, the same form SaveUserActivities writes.
        // For example, "Hiking,Yoga" splits into two names, and each name marks every item whose
        // name matches it, ignoring case.
        String act=sessionManager.getActivities();
        String[] allAct=act.split(",");
        for (int i=0;i<allAct.length;i++) {
            for (int j=0;j<arryInterstingitems.size();j++) {
                if (arryInterstingitems.get(j).getName().equalsIgnoreCase(allAct[i])) {
                    InterstedItem interstedItem = arryInterstingitems.get(j);
                    interstedItem.setItemSelect(true);
                    arryInterstingitems.set(j,interstedItem);
                }
            }
        }
        // count is a static field on the adapter class, so it is reset and recounted from the
        // restored flags before the adapter is built. Three restored picks leave it at 3.
        InterstingItemAdapter.count = 0;
        for (int i=0;i<arryInterstingitems.size();i++) {
            if (arryInterstingitems.get(i).getItemSelect()) {
                InterstingItemAdapter.count = InterstingItemAdapter.count + 1;
            }
        }
        recyleradapter = new InterstingItemAdapter(getActivity(), arryInterstingitems, this);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // An item takes one of the three columns and the footer spans the full row of 3.
                switch (recyleradapter.getItemViewType(position)) {
                    case InterstingItemAdapter.TYPE_ITEM:
                        return 1;
                    case InterstingItemAdapter.TYPE_FOOTER:
                        return 3;
                    default:
                        return -1;
                }
            }
        });
        recyler_item_selction.setItemAnimator(new ItemAnimator(getActivity()));
        // The grid first slides from 200 px below its place to 300 px above it over 500 ms.
        // onAnimationEnd then slides it from -300 back to 0 over another 500 ms. Fill-after is off
        // on both, so the grid rests at its laid-out position.
        final TranslateAnimation animationMoveup = new TranslateAnimation(0, 0, 200, -300);
        animationMoveup.setDuration(500);
        animationMoveup.setFillAfter(false);
        animationMoveup.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TranslateAnimation animationMovedown = new TranslateAnimation(0, 0, -300, 0);
                animationMovedown.setDuration(500);
                animationMovedown.setFillAfter(false);

                recyler_item_selction.startAnimation(animationMovedown);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        recyler_item_selction.setAdapter(recyleradapter);
        recyler_item_selction.setLayoutManager(manager);
        // The bounce starts half a second after the view is built, not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                recyler_item_selction.startAnimation(animationMoveup);
            }
        }, 500);
        return view;
    }

    @Override
    public void OnInterstingItemClickForSaveProfile(int value) {
        SaveUserActivities();
    }

    @Override
    public void OnInterstingItemClickForAlerrt(int value) {
        // Showing pop up dialog for selecting activites.
        String selectedNames = "";
        String separator = "";
        int count = 0;
        // Names are joined in list order, with commas only between them. Picks Hiking, Yoga, Golf
        // and Tennis give "Hiking,Yoga,Golf,Tennis" and a count of 4.
        for (int i = 0; i < arryInterstingitems.size(); i++) {
            if (arryInterstingitems.get(i).getItemSelect()) {
                count = count + 1;
                selectedNames = selectedNames + separator + arryInterstingitems.get(i).getName();
                separator = ",";
            }
        }
        // Only exactly four picks reach the confirm dialog; three or five both get the reminder.
        if (count == 4) {
            new ShowAlertDialog(activity, "You have selected " + selectedNames).show();
        } else {
            SLUtils.ShowCustomdialog(activity, "Please select four activities.", "Welreno");
        }
    }

    /**
     * Confirmation dialog on the pop_up_log layout with its buttons relabelled No and Yes. No only
     * closes it; Yes closes it and then saves.
     */
    class ShowAlertDialog extends Dialog {
        TextView cancel, ok_btn, error_msg;

        public ShowAlertDialog(Activity context, final String message_alert) {
            super(context);
            // The title feature has to be requested before setContentView. The transparent window
            // background leaves only the layout's own drawing visible.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setContentView(R.layout.pop_up_log);
            cancel = (TextView) findViewById(R.id.cancel);
            error_msg = (TextView) findViewById(R.id.msg);
            ok_btn = (TextView) findViewById(R.id.ok);
            cancel.setText("No");
            ok_btn.setText("Yes");
            ok_btn.setTextColor(getResources().getColor(R.color.dialog_txt_color));
            cancel.setTextColor(getResources().getColor(R.color.dialog_txt_color));
            error_msg.setText(message_alert);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();

                    SaveUserActivities();

                }
            });

        }
    }

    private void SaveUserActivities(){
        // This local SessionManager is the one the response listener below reads, while
        // fetchUserDetail uses the field set in onCreateView.
        SessionManager sessionManager = new SessionManager(getActivity());
        // Both the success listener and the error listener dismiss this loader.
        mainActivity.slinderLoader.show();
        String selectedNames = "";
        String separator = "";
        for (int i = 0; i < arryInterstingitems.size(); i++) {
            if (arryInterstingitems.get(i).getItemSelect()) {
                selectedNames = selectedNames + separator + arryInterstingitems.get(i).getName();
                separator = ",";
            }
        }
        // The picks are stored locally before the request is built, so the next onCreateView
        // restores them through getActivities.
        sessionManager.setActivities(selectedNames);
        Log.e("Login", "activitiesStr: " + selectedNames);
        // The request body carries user_fb_id and activities, the comma-joined names.
        JSONObject params = new JSONObject();
        try {
            params.put("user_fb_id", sessionManager.getFacebookId());
            params.put("activities", selectedNames);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SLWSPost slws = new SLWSPost(getContext(), WebServices.save_user_activities, null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("Profile", "response: " + response);
                mainActivity.slinderLoader.dismiss();
                // An empty tutorial-play value routes through fetchUserDetail, which stores the
                // profile before navigating. Any other value navigates at once.
                if(sessionManager.getTutorialPlay().equalsIgnoreCase("")){
                    fetchUserDetail(true);
                }
                else{
                    // Not from the profile screen, or from the splash screen: the profile editor
                    // opens once; otherwise the host closes back to it.
                    if(!CommonArry.isfromProfileScreen){
                        Log.e("Deepp", "Profile Screen Called.");
                        startActivity(new Intent(getActivity(), ProfileEditActiity.class).putExtra("isfrom", "activities"));
                        getActivity().finish();
                    }
                    else if(CommonArry.isfromSplashScreen) {
                        Log.e("Deepp", "Profile Screen Called.");
                        startActivity(new Intent(getActivity(), ProfileEditActiity.class).putExtra("isfrom", "activities"));
                        getActivity().finish();
                    }else{
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.stay, R.anim.push_down_out);
                    }

                    // Cleared after each successful save handled here; the fetchUserDetail route
                    // clears it in its own listener.
                    CommonArry.isfromProfileScreen=false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Profile", "Error: " + error.getMessage());
                NetworkResponse networkResponse = error.networkResponse;
                // When the response has a body, it is shown as raw text. The loader is dismissed
                // whether or not a body is present.
                if (networkResponse != null && networkResponse.data != null) {
                    String errorString = new String(networkResponse.data);
                    Toast.makeText(getActivity(), "error:" + errorString, Toast.LENGTH_LONG).show();
                }
                mainActivity.slinderLoader.dismiss();
            }
        });
    }
    /**
     * Fetches the profile for the stored Facebook id, saves the whole response JSON in the
     * session, then navigates by the CommonArry flags.
     */
    private void fetchUserDetail(final boolean initialLoad)
    {
        JSONObject params = new JSONObject();
        try {
            params.put("user_fb_id", sessionManager.getFacebookId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        SLWSPost slws = new SLWSPost(getContext(), WebServices.fetchuserdetail, null, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("ProfileDeep", "response ******: " + response);
                sessionManager.setProfileJson(response.toString());

                // With isfromProfileScreen false, the first block opens the editor and finishes
                // the host. The later blocks then see isFinishing() as true and do nothing, so the
                // editor opens only once. With isfromProfileScreen true, isfromSplashScreen
                // chooses between opening the editor and closing with the slide-down transition.
                if(!CommonArry.isfromProfileScreen){
                    Log.e("Deepp", "Profile Screen Called.");
                    // activity is the reference kept from onAttach. The null and finishing checks
                    // stop a late response from acting on a host that is already closing.
                    if(activity!=null && !activity.isFinishing()){
                        startActivity(new Intent(activity, ProfileEditActiity.class).putExtra("isfrom", "activities"));
                        activity.finish();
                    }
                }
                if(CommonArry.isfromSplashScreen) {
                    Log.e("Deepp", "Profile Screen Called.");
                    if(activity!=null && !activity.isFinishing()){
                        startActivity(new Intent(activity, ProfileEditActiity.class).putExtra("isfrom", "activities"));

                        activity.finish();
                    }
                }else{
                    if(activity!=null && !activity.isFinishing()){
                        activity.finish();
                        activity.overridePendingTransition(R.anim.stay, R.anim.push_down_out);
                    }
                }

                CommonArry.isfromProfileScreen=false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged. No navigation happens, so the user stays on this
                // screen.
                VolleyLog.e("Profile", "Error: " + error.getMessage());
            }
        });
    }
}
